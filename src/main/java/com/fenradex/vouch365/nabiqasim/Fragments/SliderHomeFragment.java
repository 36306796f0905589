/*
 * Builds a home screen inside a pull-to-zoom scroll view. The zoom area holds a header pager of
 * promo slides followed by a statistics page, and the scrolling content holds six category buttons
 * and two horizontal snapping lists. onCreateView wires all views and then calls
 * loadSliderDetails, which asks the web service for slider data keyed by the user id and city
 * stored in the host activity's preferences. On success it fills the header pager and both lists,
 * then checks every 500 ms on a Handler until the header and the first list report their images
 * loaded, and fades out the loading overlay. onDestroyView cancels any pending check.
 */
package com.fenradex.vouch365.nabiqasim.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.SliderEnt;
import com.fenradex.vouch365.nabiqasim.SliderMainActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.retrofit.WebService;
import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceFactory;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderListActivity;
import com.fenradex.vouch365.nabiqasim.usman.SnapAdapter;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that is also the click listener for the six category buttons; the fields below are
 * shared between onCreateView, the network callback and the polling task.
 */
public class SliderHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Body of the last successful slider response; the header adapter and both snap adapters are
     * built from it.
     */
    SliderEnt sliderEntites;
    private PullToZoomScrollViewEx viewPullToZoom;
    private ImageView ptzHeaderZoomView,btnHeaderCall,btnHeaderMail;
    private LinearLayout lytHeaderButtons;
    private AppCompatImageView imgLoader;
    /**
     * Starts as imgLoader's image drawable from onCreateView; on API 21 and up loadSliderDetails
     * replaces it with the animated background, and the fade-out end stops whichever one it holds.
     */
    private AnimationDrawable animationDrawable;
    private RelativeLayout lytLoader;
    private ImageButton btnFood,btnSaloon,btnLeisure,btnHealthCare,btnServices,btnTravel;
    private ViewPager vpHeader;
    private ImageLoader imageLoader;
    private RecyclerView vp1, vp2;
    protected WebService webService;
    private Bitmap headerBitmap;
    private SliderMainActivity mSliderMainActivity;
    /**
     * Created lazily on the first successful response and reused after that, so onDestroyView can
     * remove the pending task from the same Handler.
     */
    private Handler timer;
    /**
     * Self-reposting readiness check; built once and posted again for each later successful
     * response.
     */
    private Runnable task;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a SliderMainActivity, whose pref field
        // loadSliderDetails and the header pages read; any other host throws ClassCastException
        // here.
        mSliderMainActivity = (SliderMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliderhome, container, false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        viewPullToZoom = view.findViewById(R.id.viewPullToZoom);
        // Header, zoom and content layouts are inflated without a parent because the pull-to-zoom
        // view attaches them itself through setZoomView and setScrollContentView below.
        View headerView = inflater.inflate(R.layout.ptz_header, null, false);
        View zoomView = inflater.inflate(R.layout.ptz_zoom_view, null, false);
        ptzHeaderZoomView = (ImageView) zoomView.findViewById(R.id.imageZoom);
        View contentView = inflater.inflate(R.layout.ptz_content, null, false);
        this.btnFood = (ImageButton)contentView.findViewById(R.id.btnFood);
        this.btnSaloon = (ImageButton)contentView.findViewById(R.id.btnSaloon);
        this.btnLeisure = (ImageButton)contentView.findViewById(R.id.btnLeisure);
        this.btnHealthCare = (ImageButton)contentView.findViewById(R.id.btnHealthCare);
        this.btnServices = (ImageButton)contentView.findViewById(R.id.btnServices);
        this.btnTravel = (ImageButton)contentView.findViewById(R.id.btnTravel);
        imgLoader = view.findViewById(R.id.imgLoader);
        lytLoader = view.findViewById(R.id.lytLoader);
        // Assumes imgLoader's layout drawable is an AnimationDrawable; on API 21 and up
        // loadSliderDetails replaces this reference before it is used.
        animationDrawable = (AnimationDrawable) imgLoader.getDrawable();
        vpHeader = headerView.findViewById(R.id.vpHeader);
        lytHeaderButtons = (LinearLayout) headerView.findViewById(R.id.lytHeaderButtons);
        btnHeaderCall = headerView.findViewById(R.id.btnHeaderCall);
        btnHeaderMail = headerView.findViewById(R.id.btnHeaderMail);

        // The call button asks for confirmation in a dialog before dialing the helpline number.
        btnHeaderCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Use the Builder class for convenient dialog construction
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Call Helpline?\n000-111-222-333");
                        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:000111222333"));
                                // Without the CALL_PHONE permission the handler returns without
                                // dialing and without asking for the permission, so tapping Call
                                // only closes the dialog.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                getContext().startActivity(callIntent);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        btnHeaderMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto
                // links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.fromParts("mailto","info@company.example", null));
                startActivity(Intent.createChooser(emailIntent, "Send email using..."));

            }
        });
        vp1 = contentView.findViewById(R.id.vp1);
        vp2 = contentView.findViewById(R.id.vp2);
        vp1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Clears any existing fling listener first, because attaching a SnapHelper to a
        // RecyclerView that already has one throws IllegalStateException.
        vp1.setOnFlingListener(null);
        // Snaps items to the start edge; the false argument leaves last-item snapping off, and no
        // snap listener is given.
        GravitySnapHelper snapHelper1 = new GravitySnapHelper(Gravity.START, false, null);
        snapHelper1.attachToRecyclerView(vp1);
        vp2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        vp2.setOnFlingListener(null);
        GravitySnapHelper snapHelper2 = new GravitySnapHelper(Gravity.START, false, null);
        snapHelper2.attachToRecyclerView(vp2);

        vpHeader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The header adapter's count is the number of top slides plus one, so the last
                // index is the statistics page. With 3 slides the count is 4 and selecting page 3
                // hides the call and mail buttons. The listener fires only on page changes, so
                // page 0 keeps the layout's initial visibility.
                if (position == vpHeader.getAdapter().getCount() - 1) {
                    lytHeaderButtons.setVisibility(View.GONE);
                } else {
                    lytHeaderButtons.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display size so the header can be sized to the screen width before the
        // layout is measured.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;

        // Header keeps a 16:9 aspect ratio over the full screen width
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) ((mScreenWidth / 16f) * 9));
        viewPullToZoom.setHeaderLayoutParams(headerLayoutParams);

        // The header pager itself is the view that zooms when the content is pulled down.
        viewPullToZoom.setZoomView(headerView);
        viewPullToZoom.setScrollContentView(contentView);
        this.btnFood.setOnClickListener(this);
        this.btnSaloon.setOnClickListener(this);
        this.btnLeisure.setOnClickListener(this);
        this.btnHealthCare.setOnClickListener(this);
        this.btnServices.setOnClickListener(this);
        this.btnTravel.setOnClickListener(this);
        // The service must be set before loadSliderDetails, which enqueues its request through it.
        webService = WebServiceFactory.getInstance();
        loadSliderDetails();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The readiness check would otherwise keep running for a view that is gone. A new view
        // starts it again through loadSliderDetails.
        if (timer != null) {
            timer.removeCallbacks(task);
        }
    }

    /**
     * Shows the loading overlay, starts its animation and requests slider data. Each call replaces
     * the three adapters on success, so it can be called again to reload.
     */
    public void loadSliderDetails() {
        lytLoader.setVisibility(View.VISIBLE);
        // API 21 and up get the animated loader as a background; older versions get a static
        // vector image, and animationDrawable keeps the value taken in onCreateView.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            imgLoader.setBackgroundResource(R.drawable.animation_drawable_loader);
            animationDrawable = (AnimationDrawable) imgLoader.getBackground();
            animationDrawable.start();
        } else {
            imgLoader.setImageResource(R.drawable.vector_drawable_az);
        }
        // Path is built from the stored user id, empty when missing, and the stored city,
        // defaulting to karachi. Example: id 42 with no city saved requests
        // .../getSlidesJson/42/karachi.
        webService.getAllSliderDetails("https://app.example/slider/getSlidesJson/" + mSliderMainActivity.pref.getString(AppConstants.key_user_id, "") + "/" + mSliderMainActivity.pref.getString("city", "karachi"))
                .enqueue(new Callback<SliderEnt>() {
                    @Override
                    public void onResponse(Call<SliderEnt> call, Response<SliderEnt> response) {
                        // Only a non-null body is used. Otherwise no adapter is set and no polling
                        // starts; an error status, which has no body, ends like a failure.
                        if (response.body() == null) {
                            // Routes an empty body through the same failure handling as a network
                            // error.
                            onFailure(call, new IOException("No slides"));
                        } else {
                            sliderEntites = response.body();
                            // A fresh PTZHeaderAdapter starts with isHeaderLoaded false unless
                            // there are no top slides.
                            vpHeader.setAdapter(new PTZHeaderAdapter(sliderEntites));
                            // The class token makes each SnapAdapter read the New or the Featured
                            // list from the same response.
                            vp1.setAdapter(new SnapAdapter(getContext(), sliderEntites, SliderEnt.New.class, Gravity.START));
                            vp2.setAdapter(new SnapAdapter(getContext(), sliderEntites, SliderEnt.Featured.class, Gravity.START));

                            if (timer == null) {
                                timer = new Handler();
                            }
                            // Built only once; because the task reads the adapters through
                            // getAdapter on each run, it also checks adapters set by a later
                            // response.
                            if (task == null) {
                                // Polls until header and slider images are loaded, then fades out the loader
                                task = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Logs both flags on every run of the check.
                                        Log.e("isHeaderLoaded",String.valueOf(((PTZHeaderAdapter) vpHeader.getAdapter()).isHeaderLoaded()));
                                        Log.e("isSliderLoaded",String.valueOf(((SnapAdapter) vp1.getAdapter()).isSliderLoaded()));
                                        // Ready means the header flag and the first list's
                                        // isSliderLoaded are both true.
                                        if (((PTZHeaderAdapter) vpHeader.getAdapter()).isHeaderLoaded() && ((SnapAdapter) vp1.getAdapter()).isSliderLoaded()) {
                                            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                                            // Overrides the duration in the fade_out resource with
                                            // 500 ms.
                                            fadeOut.setDuration(500);
                                            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    if (animationDrawable != null) {
                                                        animationDrawable.stop();
                                                    }
                                                    // Hiding the overlay after the fade stops it from
                                                    // covering and intercepting touches on the content.
                                                    lytLoader.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                            lytLoader.startAnimation(fadeOut);
                                        } else {
                                            // Not ready yet, so the task posts itself again; this
                                            // repeats every 500 ms until both flags are true or
                                            // onDestroyView removes it.
                                            timer.postDelayed(this, 500);
                                        }
                                    }
                                };
                            }
                            // The first check runs 500 ms after the adapters are set.
                            timer.postDelayed(task, 500);
                        }
                    }

                    @Override
                    public void onFailure(Call<SliderEnt> call, Throwable t) {
                        t.printStackTrace();
                        // The loader would otherwise stay over the empty screen.
                        if (getContext() != null) {
                            lytLoader.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "No Response", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Converts density-independent pixels to pixels using the resource display metrics and
     * truncates. Example: 16 dp at density 2.0 gives 32 px; 10.5 dp at 1.5 gives 15.75, returned
     * as 15.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all category buttons; the switch only chooses its "cat" extra.
        Intent cat = new Intent(getContext(), ServiceProviderListActivity.class);

        // A view id not listed here leaves the intent with no "cat" extra, and it is still
        // started.
        switch (v.getId()) {
            case R.id.btnFood:
                cat.putExtra("cat", "restaurant");
                break;
            case R.id.btnSaloon:
                cat.putExtra("cat", "body");
                break;
            case R.id.btnLeisure:
                cat.putExtra("cat", "leisure");
                break;
            case R.id.btnHealthCare:
                cat.putExtra("cat", "kids");
                break;
            case R.id.btnServices:
                cat.putExtra("cat", "services");
                break;
            case R.id.btnTravel:
                cat.putExtra("cat", "travel");
                break;

        }
        startActivity(cat);
    }


    /**
     * Pager adapter for the header: one slide page per top item, each loading its image through
     * Fresco, followed by a single statistics page.
     */
    public class PTZHeaderAdapter extends PagerAdapter {
        int[] layouts = {R.layout.ptz_header_page_1, R.layout.ptz_header_page_2};
        SliderEnt data;
        LayoutInflater inflater;
        /**
         * Read by the polling task; becomes true when there are no top slides or when any slide
         * image reaches a final result.
         */
        private boolean isHeaderLoaded;
        private ControllerListener controllerListener;

        /**
         * Holds the image of the slide page instantiated most recently, so hideHeader and
         * showHeader act only on that page.
         */
        SimpleDraweeView imageHeader;

        public PTZHeaderAdapter(SliderEnt data) {
            this.data = data;
            this.inflater = LayoutInflater.from(getContext());
            // With no top slides there is no image to wait for.
            isHeaderLoaded = data.getTop().isEmpty();

            // One listener is shared by the controllers of every slide page, so all of them update
            // the same flag.
            controllerListener = new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable animatable) {
                    // Without image info there is nothing to log, and the flag stays as it was.
                    if (imageInfo == null) {
                        return;
                    }
                    QualityInfo qualityInfo = imageInfo.getQualityInfo();
                    // Logs the image size and quality level at debug level through Fresco's
                    // logger.
                    FLog.d("Final image received! " +
                                    "Size %d x %d",
                            "Quality level %d, good enough: %s, full quality: %s",
                            imageInfo.getWidth(),
                            imageInfo.getHeight(),
                            qualityInfo.getQuality(),
                            qualityInfo.isOfGoodEnoughQuality(),
                            qualityInfo.isOfFullQuality());
                    // This is set by the first final image from any slide page and is never reset.
                    // One loaded slide is therefore enough to count the header as loaded. A null
                    // imageInfo returns early and leaves the flag unchanged; a failure sets it.
                    isHeaderLoaded = true;
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    FLog.e(getClass(), throwable, "Error loading %s", id);
                    // A failed image is done too, so the loader does not wait for it forever.
                    isHeaderLoaded = true;
                }
            };
        }

        public boolean isHeaderLoaded() {
            return isHeaderLoaded;
        }

        /**
         * Does nothing until a slide page has been instantiated.
         */
        public void hideHeader(){
            if(imageHeader != null){
                imageHeader.setVisibility(View.GONE);
            }
        }

        public void showHeader(){
            if(imageHeader != null){
                imageHeader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // The extra page is the statistics page. With no top slides the count is 1, so only
            // the statistics page shows.
            return data.getTop().size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup page;
            // The last page shows the user's statistics instead of a slide
            if (position == data.getTop().size()) {
                // Inflated against the container for its layout params but not attached; addView
                // below attaches it.
                page = (ViewGroup) inflater.inflate(R.layout.ptz_header_page_2, container, false);

                TextView savings = (TextView) page.findViewById(R.id.savings);
                TextView offers = (TextView) page.findViewById(R.id.offers);
                TextView smiles = (TextView) page.findViewById(R.id.smiles);
                // Figures come from the response's data section and are shown as plain numbers.
                savings.setText(String.valueOf(data.getData().getSavings()));
                offers.setText(String.valueOf(data.getData().getRedCount()));
                smiles.setText(String.valueOf(data.getData().getSmilesEarned()));
                ((ImageView) page.findViewById(R.id.imageArrowBack)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back arrow moves to the previous page, which is the last slide.
                        vpHeader.setCurrentItem(vpHeader.getCurrentItem() - 1);
                    }
                });
            } else {
                page = (ViewGroup) inflater.inflate(R.layout.ptz_header_page_1, container, false);

                // Each slide page overwrites this field with its own image view.
                imageHeader = page.findViewById(R.id.imageHeader);

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse("https://app.example/" + data.getTop().get(position).getHeader()))
                        .build();
                imageHeader.setController(controller);

                ((TextView) page.findViewById(R.id.textHeader)).setText("Hey " + ((SliderMainActivity) getActivity()).pref.getString(AppConstants.key_user_fname, "there") + ", " + data.getTop().get(position).getTag());
                ((ImageView) page.findViewById(R.id.imageArrowForward)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forward arrow moves to the next page; on the last slide that is the
                        // statistics page.
                        vpHeader.setCurrentItem(vpHeader.getCurrentItem() + 1);
                    }
                });
                ((RelativeLayout)imageHeader.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays null when the link type matches no case below.
                        Intent i = null;
                        // Each slide's link type picks the target. "tab" opens the provider list
                        // for a category and tab. "url" opens the link in whatever app handles it.
                        // "spid" opens a single provider, with an empty tab. Any other value does
                        // nothing.
                        switch (data.getTop().get(position).getLinktype()) {
                            case "tab":
                                i = new Intent(getContext(), ServiceProviderListActivity.class);
                                i.putExtra("cat", data.getTop().get(position).getCat());
                                i.putExtra("tab", data.getTop().get(position).getTab());
                                break;
                            case "url":
                                i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(data.getTop().get(position).getUrl()));
                                break;
                            case "spid":
                                i = new Intent(getContext(), ServiceProviderActivity.class);
                                CompanyData companyData = new CompanyData();
                                // Only the provider id is set on the CompanyData passed to
                                // ServiceProviderActivity.
                                companyData.sp_ID = data.getTop().get(position).getSpid();
                                i.putExtra("companyData", companyData);
                                i.putExtra("category", data.getTop().get(position).getCat());
                                i.putExtra("tab", "");
                                break;
                        }
                        // Unknown link types have nothing to open
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view returned by instantiateItem for this position.
            container.removeView((View) view);
        }
    }

    /**
     * Pager adapter that shows either the New or the Featured list of a response, chosen by the
     * class token given to the constructor.
     */
    public class PTZContentAdapter extends PagerAdapter {
        int[] layouts = {R.layout.ptz_header_page_1, R.layout.ptz_header_page_2};
        SliderEnt data;
        Class dataType;
        LayoutInflater inflater;

        public PTZContentAdapter(SliderEnt data, Class dataType) {
            this.data = data;
            this.dataType = dataType;
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Compares the class token by identity; any token other than Featured is treated as
            // New.
            if (dataType == SliderEnt.Featured.class) {
                return data.getFeatured().size();
            }
            return data.getNew().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup page = (ViewGroup) inflater.inflate(R.layout.layout_ptz_slider, container, false);
            SimpleDraweeView image = (SimpleDraweeView) page.findViewById(R.id.imageSliderHeader);
            TextView text = (TextView) page.findViewById(R.id.textSliderDesc);
            SimpleDraweeView icon = (SimpleDraweeView) page.findViewById(R.id.imageSliderIcon);
            if (dataType == SliderEnt.Featured.class) {
                // Both the large image and the icon load the same header path.
                image.setImageURI(Uri.parse("https://app.example/" + data.getFeatured().get(position).getHeader()));
                icon.setImageURI(Uri.parse("https://app.example/" + data.getFeatured().get(position).getHeader()));
                text.setText(data.getFeatured().get(position).getTag());
            } else {
                image.setImageURI(Uri.parse("https://app.example/" + data.getNew().get(position).getHeader()));
                icon.setImageURI(Uri.parse("https://app.example/" + data.getNew().get(position).getHeader()));
                text.setText(data.getNew().get(position).getTag());
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }
}
