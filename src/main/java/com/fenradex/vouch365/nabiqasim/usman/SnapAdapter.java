/*
 * Binds slider cards from a SliderEnt, taking its featured list when dataType is
 * SliderEnt.Featured.class and its new list for any other class. Each bind gives the card's header
 * its own Fresco controller. All of these controllers share one listener, which sets
 * isSliderLoaded once any header image is final or has failed, so a caller can poll isSliderLoaded
 * to stop waiting. Tapping a header turns the card's link type into an Intent and starts it.
 * getCategoryIcon is a separate static lookup from a type string to a drawable.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenradex.vouch365.nabiqasim.Fragments.SliderHomeFragment;
import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.SliderEnt;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SnapAdapter extends RecyclerView.Adapter<SnapAdapter.ViewHolder> {
    /**
     * Values returned by getItemViewType; both inflate the same layout.
     */
    public static final int VERTICAL = 0, HORIZONTAL = 1;

    private LayoutInflater inflater;
    private SliderEnt data;
    /**
     * Compared by identity with SliderEnt.Featured.class in getItemCount and onBindViewHolder.
     */
    private Class dataType;

    /**
     * Only decides the view type reported for each card.
     */
    private int gravity;
    /**
     * Becomes true once any header image finishes or fails loading, or at once with no cards.
     * Nothing here sets it back to false.
     */
    private boolean isSliderLoaded;
    protected Context context;
    private ImageLoader imageLoader;
    private ControllerListener controllerListener;

    /**
     * Lets a caller poll for the first finished header image.
     */
    public boolean isSliderLoaded() {
            return isSliderLoaded;
        }

    public SnapAdapter(Context context, SliderEnt data, Class dataType, int gravity) {

        // data and dataType must be set before getItemCount runs below, since it reads both.
        this.data = data;
        this.dataType = dataType;
        this.gravity = gravity;
        this.context = context;
        // With no cards there is no image to wait for.
        isSliderLoaded = getItemCount() == 0;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared Universal Image Loader instance with default settings; the library
        // ignores later init calls once it has a configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));



        // One listener serves all cards, so the flag tracks whichever header finishes first rather
        // than all of them.
        controllerListener=new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                // A final image without info leaves the flag unchanged.
                if (imageInfo == null) {
                    return;
                }
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d("Final image received! " +
                                "Size %d x %d",
                        "Quality level %d, good enough: %s, full quality: %s",
                        imageInfo.getWidth(),
                        imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality());
                isSliderLoaded=true;
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                FLog.e(getClass(), throwable, "Error loading %s", id);
                // A failed image is done too, so the home loader does not wait for it forever.
                isSliderLoaded = true;
            }
        };


    }

    @Override
    public int getItemViewType(int position) {
        // Any gravity other than CENTER_VERTICAL, TOP or BOTTOM counts as horizontal; for example,
        // Gravity.START gives HORIZONTAL and Gravity.TOP gives VERTICAL.
        if (this.gravity != Gravity.CENTER_VERTICAL && this.gravity != Gravity.TOP &&
                this.gravity != Gravity.BOTTOM) {
            return SnapAdapter.HORIZONTAL;
        } else {
            return SnapAdapter.VERTICAL;
        }
    }

    @Override
    public SnapAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every card inflates the same layout and gets its width from
        // ViewHolder.
        View view = inflater.inflate(R.layout.layout_ptz_slider, parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if(dataType==SliderEnt.Featured.class) {

            // The header and logo URLs are the fixed slider base plus the card's path, and the
            // listener attached here is what sets isSliderLoaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse("https://slider.example/" + data.getFeatured().get(position).getHeader()))
                    .build();
            holder.imageSliderHeader.setController(controller);

            holder.imageSliderIcon.setImageURI(Uri.parse("https://slider.example/" + data.getFeatured().get(position).getLogo()));
            holder.textSliderDesc.setText(data.getFeatured().get(position).getTag());

            // The listener keeps the bound position and reads that card again when tapped.
            holder.imageSliderHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    // "tab" opens the provider list with cat and tab, "spid" opens one provider,
                    // and "url" opens the link in whatever app handles ACTION_VIEW. Any other link
                    // type leaves intent null, so the tap does nothing, and a null link type
                    // throws NullPointerException in the string switch.
                    switch (data.getFeatured().get(position).getLinktype()) {
                        case "tab":
                            intent = new Intent(context, ServiceProviderListActivity.class);
                            intent.putExtra("cat", data.getFeatured().get(position).getCat());
                            intent.putExtra("tab", data.getFeatured().get(position).getTab());
                            break;
                        case "spid":

                            intent = new Intent(context, ServiceProviderActivity.class);
                            // The provider screen receives a CompanyData with only sp_ID filled
                            // in, plus the category and an empty tab.
                            CompanyData companyData = new CompanyData();
                            companyData.sp_ID = data.getFeatured().get(position).getSpid();
                            intent.putExtra("companyData", companyData);
                            intent.putExtra("category",data.getFeatured().get(position).getCat());
                            intent.putExtra("tab","");

                            break;
                        case "url":
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getFeatured().get(position).getUrl()));
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
        else
        {
            // Same binding and link handling as above, read from the new list instead of the
            // featured one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse("https://slider.example/" + data.getNew().get(position).getHeader()))
                    .build();
            holder.imageSliderHeader.setController(controller);

            holder.imageSliderIcon.setImageURI(Uri.parse("https://slider.example/" + data.getNew().get(position).getLogo()));
            holder.textSliderDesc.setText(data.getNew().get(position).getTag());

            holder.imageSliderHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    switch (data.getNew().get(position).getLinktype()) {
                        case "tab":
                            intent = new Intent(context, ServiceProviderListActivity.class);
                            intent.putExtra("cat", data.getNew().get(position).getCat());
                            intent.putExtra("tab", data.getNew().get(position).getTab());
                            break;
                        case "spid":

                            intent = new Intent(context, ServiceProviderActivity.class);
                            CompanyData companyData = new CompanyData();
                            companyData.sp_ID = data.getNew().get(position).getSpid();
                            intent.putExtra("companyData", companyData);
                            intent.putExtra("category",data.getNew().get(position).getCat());
                            intent.putExtra("tab","");

                            break;
                        case "url":
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getNew().get(position).getUrl()));
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The count follows the same list choice as binding, so any dataType other than Featured
        // counts the new list.
        if(dataType==SliderEnt.Featured.class) {
            return data.getFeatured().size();
        }
        else
        {
            return data.getNew().size();
        }

    }

    /**
     * "kids" maps to the healthcare drawable, and any unknown type falls back to the food logo. A
     * null type throws NullPointerException. The resources come from
     * com.fenradex.vouch365.R.
     */
    public static int getCategoryIcon(String type)
    {
        switch (type) {
            case "travel":
                return com.fenradex.vouch365.R.drawable.travel_logo;
            case "services":
                return com.fenradex.vouch365.R.drawable.service_logo;
            case "leisure":
                return com.fenradex.vouch365.R.drawable.leisure_logo;
            case "kids":
                return com.fenradex.vouch365.R.drawable.healthcare_logo;
            case "body":
                return com.fenradex.vouch365.R.drawable.saloon_logo;
            default:
                return com.fenradex.vouch365.R.drawable.food_logo;
        }
    }

    /**
     * Holds one card's views; each new holder fixes the card container to 370 dp, converted to
     * pixels, so every card has that width whatever the parent's size.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageSliderHeader;
        TextView textSliderDesc;
        SimpleDraweeView imageSliderIcon;
        RelativeLayout container;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            container.getLayoutParams().width = SliderHomeFragment.dipToPixels(context, 370F);
            imageSliderHeader = (SimpleDraweeView) itemView.findViewById(R.id.imageSliderHeader);
            textSliderDesc = (TextView) itemView.findViewById(R.id.textSliderDesc);
            imageSliderIcon = (SimpleDraweeView) itemView.findViewById(R.id.imageSliderIcon);
        }
    }

    /**
     * Asks the parent not to intercept the gesture so the touched view keeps it, and returns false
     * so the view's own touch handling still runs.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
}
