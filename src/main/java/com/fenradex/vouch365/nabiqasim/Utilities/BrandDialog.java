/*
 * Shows one voucher in a modal dialog and takes the user through redeeming it. The constructor
 * fills the dialog from VouchData and preferences, colours the header by category and shows it. If
 * the voucher has expired, was already used or is not eligible, the redeem button opens a purchase
 * screen instead. Otherwise typed digits go through the hidden dummy field and PinTextWatcher into
 * Done(): the count field first gates on the customer's PIN, then sends the provider's PIN to
 * Redeem(). The server's reply comes back in taskCompleted(), which marks the voucher used and
 * updates the caller's list views. A second request path (SocialDialog and taskCompleted2) lists
 * shareable links for the current service provider.
 */
package com.fenradex.vouch365.nabiqasim.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenradex.vouch365.nabiqasim.LicenseActivity;
import com.fenradex.vouch365.nabiqasim.PinCodeActivity;
import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.SliderMainActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.VouchData;
import com.fenradex.vouch365.nabiqasim.retrofit.WebService;
import com.fenradex.vouch365.nabiqasim.usman.SPLink;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.SocialSelectionDialog;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandDialog implements ResponseGetter.OnTaskCompleted, Post.SocialConnectionResult, ResponseGetter2.OnTaskCompleted2 {
    private TextView title, desc, savings, dateTextview, customerName, referenceCode, message, btnRulesOfUse, offerName;
    private SimpleDraweeView logo;
    private Dialog mDialog;
    private ProgressBar progressBar;
    private ImageView btnClose, vouchIcon;
    private RelativeLayout relativeLayout, rl;
    private Context context;
    private EditText first, second, third, four, dummy;
    private LinearLayout linearLayout, linearLayoutDone, linearLayoutRedeem;
    private Button redeem, doneBtn;
    private InputMethodManager imm;
    /**
     * PIN stage used by Done(): 0 while the customer's PIN is checked locally, 1 once it has
     * passed and the next four digits are sent to the server as the provider's PIN; nothing in
     * this class sets it back to 0.
     */
    private int count = 0;
    /**
     * Voucher shown by this dialog; taskCompleted() sets its redeemed flag to "1" on success, so
     * the caller's object records the redemption as well.
     */
    private VouchData vouchData;
    /**
     * color is the category key handed to setColor(); mtabName decides whether the redeem button
     * skips the PIN steps ("DELIVERY") or opens them.
     */
    private String date, image, color, companyName, mtabName;
    private ShareDialog shareDialog;
    private TextView vouchValidate;
    private ListView lsProducts;
    private List<SPLink> SPlist;
    private Dialog spdialog;

    public SocialSelectionDialog.SocialSelectionListener mSocialSelectionListener;
    private WebService mWebService;

    /**
     * Shared click handler for the done and redeem buttons; the constructor swaps the redeem
     * button to a separate purchase handler when the voucher cannot be redeemed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.doneBtn:
                    // cancel() closes the dialog once the reference code has been shown.
                    mDialog.cancel();
                    break;

                case R.id.redeem_button:

                    // The tab name must not be null, since equals() is called on it directly; only
                    // the exact uppercase "DELIVERY" takes the confirmation path.
                    if (mtabName.equals("DELIVERY")) {
                        AlertConfirmationBoxS("Do you want to redeem this voucher.\nNo PIN will be required.");
                    } else {
                        // The PIN area opens only when it is still hidden; the redeem button,
                        // description and savings are hidden in its place, and the header turns
                        // grey for the PIN steps.
                        if (linearLayout.getVisibility() == View.GONE) {
                            linearLayout.setVisibility(View.VISIBLE);
                            redeem.setVisibility(View.GONE);
                            desc.setVisibility(View.GONE);
                            savings.setVisibility(View.GONE);
                            setColor("grey");
                            // The customer's PIN comes first (count 0); Done() moves on to the
                            // provider's PIN.
                            dummy.requestFocus();
                            imm.showSoftInput(dummy, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Builds an instance with no context or dialog; every other method here needs the views that
     * only the full constructor sets up.
     */
    public BrandDialog() {
    }

    /**
     * context must be an Activity, because the ShareDialog is built from a cast, and a
     * BaseActivity, because failed redemptions and SocialDialog cast to it. vouchIcon and view
     * belong to the caller and are updated after a successful redemption.
     */
    public BrandDialog(final Context context, String mtabName, String companyName, ImageView vouchIcon, TextView view, VouchData vouchData, String image, String color, String date) {

        this.context = context;
        mDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog);
        // The back key and outside taps do not close this dialog; btnClose and doneBtn do.
        mDialog.setCancelable(false);
        this.vouchIcon = vouchIcon;
        this.vouchValidate = view;
        this.vouchData = vouchData;
        this.image = image;
        this.color = color;
        this.date = date;
        this.companyName = companyName;

        // The Facebook SDK is initialized before the ShareDialog is created from the same context.
        FacebookSdk.sdkInitialize(context);
        this.shareDialog = new ShareDialog((Activity) context);
        this.mtabName = mtabName;

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_brand);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);

        linearLayoutDone = (LinearLayout) mDialog.findViewById(R.id.ll_done);
        linearLayoutRedeem = (LinearLayout) mDialog.findViewById(R.id.ll_redeem);

        btnRulesOfUse=(TextView)mDialog.findViewById(R.id.btnRulesOfUse);
        btnRulesOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules text is passed whole as an extra, so LicenseActivity only has to
                // display the strings it receives.
                Intent licenseIntent = new Intent(context, LicenseActivity.class);
                licenseIntent.putExtra("Content",getRulesOfUse());
                licenseIntent.putExtra("Heading","Rules Of Use");
                context.startActivity(licenseIntent);
            }
        });

        title = (TextView) mDialog.findViewById(R.id.title);

        desc = (TextView) mDialog.findViewById(R.id.desc);
        // The voucher description is HTML, so it is rendered through Html.fromHtml rather than set
        // as plain text.
        desc.setText(Html.fromHtml(vouchData.getDesc()));
        savings = (TextView) mDialog.findViewById(R.id.savings);
        logo = (SimpleDraweeView) mDialog.findViewById(R.id.logo);
        // The image string is parsed as a URI and handed to the drawee view to load.
        logo.setImageURI(Uri.parse(this.image));

        progressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar);
        relativeLayout = (RelativeLayout) mDialog.findViewById(R.id.relativeLayout);
        rl = (RelativeLayout) mDialog.findViewById(R.id.rl);
        // Runs after relativeLayout is looked up, because setColor() recolours that view's
        // background.
        setColor(this.color);
        dateTextview = (TextView) mDialog.findViewById(R.id.date);

        btnClose = (ImageView) mDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        message = (TextView) mDialog.findViewById(R.id.message);

        first = (EditText) mDialog.findViewById(R.id.first);
        second = (EditText) mDialog.findViewById(R.id.second);
        third = (EditText) mDialog.findViewById(R.id.third);
        four = (EditText) mDialog.findViewById(R.id.four);
        // The four PIN boxes only display progress; input goes to the hidden dummy field
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dummy is assigned further down, but these listeners read the field only when
                // clicked, so by then it holds the hidden field.
                dummy.requestFocus();
                imm.showSoftInput(dummy, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dummy.requestFocus();
                imm.showSoftInput(dummy, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dummy.requestFocus();
                imm.showSoftInput(dummy, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dummy.requestFocus();
                imm.showSoftInput(dummy, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Hidden field that takes the real keystrokes; PinTextWatcher turns its length into the
        // filled boxes and starts Done() once four characters are in.
        dummy = (EditText) mDialog.findViewById(R.id.dummy);


        linearLayout = (LinearLayout) mDialog.findViewById(R.id.ll);
        redeem = (Button) mDialog.findViewById(R.id.redeem_button);
        redeem.setOnClickListener(onClickListener);

        // The watcher receives the dummy field itself, so the id check in afterTextChanged passes
        // only for this field.
        dummy.addTextChangedListener(new PinTextWatcher(dummy));

        // Missing name keys read as empty strings, so the label then shows only the prefix and
        // spaces.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String firstName = pref.getString(AppConstants.key_user_fname, "");
        String lastName = pref.getString(AppConstants.key_user_lname, "");

        customerName = (TextView) mDialog.findViewById(R.id.customerName);
        customerName.setText("Customer Name: " + firstName + " " + lastName);

        savings.setText("Savings: " + vouchData.getSavings());
        referenceCode = (TextView) mDialog.findViewById(R.id.referenceCode);

        doneBtn = (Button) mDialog.findViewById(R.id.doneBtn);
        // doneBtn sits in the done layout, which stays hidden until a successful redemption makes
        // it visible.
        doneBtn.setOnClickListener(onClickListener);

        try {
            final Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so one is added; fields are not zero-padded (month
            // 3, day 5 gives "-3-5"), and the yyyy-MM-dd pattern still parses them.
            final String currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Both dates are parsed with the same pattern, so they compare at midnight; a voucher
            // whose expiry day is today is not before today and can still be redeemed.
            Date expiryDate = sdf.parse(vouchData.getExpdate());
            Date today = sdf.parse(currentDate);

            // Expired, already used or not eligible: offer a purchase instead of redemption
            if (expiryDate.before(today) || vouchData.getRedeemed().equals("1") || vouchData.getEligibility().equals("0")) {
                // The new listener replaces onClickListener, so for such vouchers the PIN area can
                // never open from this button.
                redeem.setText("Purchase");
                redeem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SliderMainActivity.class);
                        intent.setAction("buy");
                        // NEW_TASK with CLEAR_TASK starts the main slider screen as a fresh task
                        // with the "buy" action, dropping the activities behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Shown only after every view is found and filled, so no half-built dialog appears.
        mDialog.show();
    }

    /**
     * Called 500 ms after the fourth character. At stage 0 a correct customer PIN clears the
     * field, which makes the watcher empty all four boxes, and moves count to 1. A wrong PIN
     * clears the field and leaves count at 0. At stage 1 the four digits go to the server as the
     * provider's PIN.
     */
    private void Done() {
        switch (count) {
            case 0:

                if (CheckCode()) {

                    setColor("grey");
                    message.setText("Please Enter Service Provider Pin");
                    dummy.setText("");
                    count++;
                } else {
                    message.setText("Pin is not correct");
                    dummy.setText("");
                    first.requestFocus();
                }

                break;
            case 1:

                Redeem(dummy.getText().toString());
                break;
        }
    }

    /**
     * Hashes the four typed characters with PinCodeActivity.hashPin and compares the result with
     * the saved customer PIN, so the saved value has to be in that hashed form for a correct PIN
     * to match.
     */
    private Boolean CheckCode() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String storedPin = pref.getString(AppConstants.key_user_customerPin, "");

        return PinCodeActivity.hashPin(dummy.getText().toString()).equals(storedPin);
    }


    /**
     * Recolours the header background in place; that background must be a GradientDrawable or the
     * cast fails. A key that matches no case, such as a category without an entry, leaves the
     * current colour unchanged.
     */
    private void setColor(String s) {
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();
        switch (s) {
            case "grey":
                gradientDrawable.setColor(context.getResources().getColor(R.color.grey));
                break;
            case "travel":
                gradientDrawable.setColor(context.getResources().getColor(R.color.brown));
                break;
            case "restaurant":
                gradientDrawable.setColor(context.getResources().getColor(R.color.skyblue));
                break;
            case "kids":
                gradientDrawable.setColor(context.getResources().getColor(R.color.purple));
                break;

            case "leisure":
                gradientDrawable.setColor(context.getResources().getColor(R.color.green));
                break;

            case "body":
                gradientDrawable.setColor(context.getResources().getColor(R.color.pink));
                break;
            case "services":
                gradientDrawable.setColor(context.getResources().getColor(R.color.yellow));
                break;
        }

    }

    /**
     * Builds a URL-encoded query such as "pin=1234&vc_ID=…&user_ID=…&sp_ID=…&savings=…" from the
     * PIN, the voucher, the stored user id and the provider id, and posts it to the redeem
     * endpoint. ResponseGetter reports back through taskCompleted() on this object, with its
     * progress dialog enabled while the request runs.
     */
    private void Redeem(String pincode) {

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("pin", pincode)
                .appendQueryParameter("vc_ID", vouchData.getVc_ID())
                .appendQueryParameter("user_ID", PreferenceManager.getDefaultSharedPreferences(context).getString(AppConstants.key_user_id, ""))
                .appendQueryParameter("sp_ID", vouchData.getSp_ID())
                .appendQueryParameter("savings", vouchData.getSavings());
        // The builder has no scheme or path, so the encoded query is the whole request body
        // string.
        String query = builder.build().getEncodedQuery();
        ResponseGetter getter = new ResponseGetter(context, AppConstants.Redeem, query, this, 2);
        getter.dialogShouldShow = true;
        getter.execute();
    }

    @Override
    public void taskCompleted(String object) throws JSONException {
        if (object != null && !object.equals("")) {
            JSONObject response = new JSONObject(object);
            String status = response.getString("status");
            if (status.equals("successful")) {
                setColor("grey");
                //Redeeming Vouch Function
                vouchData.setRedeemed("1");
                // vouchIcon and vouchValidate belong to the screen that opened the dialog, so the
                // voucher shows as used there without a reload.
                vouchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_voucher_used));
                vouchValidate.setText("Already Redeemed");
                String ref_code = response.getString("ref_code");
                // Both the redeem row and the PIN area are hidden so that only the reference code
                // and the done button remain.
                linearLayoutRedeem.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                linearLayoutDone.setVisibility(View.VISIBLE);
                referenceCode.setText(ref_code);

                // The keyboard was opened for dummy, so its window token is used to close it.
                imm.hideSoftInputFromWindow(dummy.getWindowToken(), 0);

            } else {
                String desc = response.getString("desc");
                ((BaseActivity) context).Popup(context, desc);
                dummy.setText("");
            }

        } else {
            Toast.makeText(context, "No Response", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void connectedWithFacebook(boolean isConnected) {

    }

    @Override
    public void disconnectedFromFacebook(boolean isDisconnected) {

    }


    /**
     * When a Twitter session exists, posts a savings message built from the voucher's savings,
     * name and company, then shows a toast. Otherwise it asks Post to connect and passes this
     * object as the result listener.
     */
    @Override
    public void connectedWithTwitter(boolean isConnected) {

        if (isConnected)

        {
            Post.toTwitter(context, "I’ve just saved Rs." + vouchData.getSavings() + " by using Vouch365, for " + vouchData.getName() + " at " + companyName + ".");
            Toast.makeText(context, "Has been posted on your wall", Toast.LENGTH_LONG).show();
        } else {
            Post.connectWithTwitter(context, this, null);

        }

    }

    @Override
    public void disconnectedFromTwitter(boolean isDisconnected) {

    }

    @Override
    public void taskCompleted2(String s) throws JSONException {
        if (s != null && !s.equals("")) {
            JSONArray detailsList = new JSONArray(s);
            JSONObject jsonObject = detailsList.getJSONObject(0);

            JSONArray jsonArray = jsonObject.getJSONArray("Shareable_Details");
            if (jsonArray.length() > 0) {
                SPlist = new ArrayList<SPLink>();
                SPlist.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject linkObject = jsonArray.getJSONObject(i);
                    String label = linkObject.getString("label");
                    String link = linkObject.getString("link");
                    SPLink spLink = new SPLink(label, link);
                    SPlist.add(spLink);

                }
                // lsProducts is assigned in SocialDialog(), so this callback has to arrive after
                // that dialog has been built.
                lsProducts.setAdapter(new SocialAdapter());
            }

        }

    }

    /**
     * Starts the details request for ServiceProviderActivity.currentSpID and the stored user id,
     * then builds and shows the share dialog whose list taskCompleted2() fills in. The request
     * runs without a progress dialog, and the share dialog can be closed only with its cancel
     * button.
     */
    private void SocialDialog() {

        // An empty builder produces no parameters, so the request carries no query data;
        // everything it needs is in the path.
        String query = new Uri.Builder().build().getEncodedQuery();
        ResponseGetter2 getter = new ResponseGetter2(context, "https://app.service.example/company/details/" + ServiceProviderActivity.currentSpID + "/" + ((BaseActivity) context).pref.getString(AppConstants.key_user_id, ""), query, this, 2);
        getter.dialogShouldShow = false;
        getter.execute();

        spdialog = new Dialog(context);
        spdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        spdialog.setContentView(R.layout.dialog_share);
        spdialog.setCancelable(false);

        TextView btnCancel = (TextView) spdialog.findViewById(R.id.albtnCancel);

        lsProducts = (ListView) spdialog.findViewById(R.id.allist_products);

        SocialAdapter ssa = new SocialAdapter();

        ssa.notifyDataSetChanged();


        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                spdialog.dismiss();
            }
        });

        spdialog.show();

    }

    /**
     * Confirmation for delivery vouchers: Yes closes the box and calls Redeem() straight away,
     * skipping both PIN steps, and Cancel only closes the box.
     */
    public void AlertConfirmationBoxS(String message) {
        final Dialog dialogBox = new Dialog(context);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBox.setContentView(R.layout.dialog_alert_box);
        dialogBox.setCancelable(false);

        TextView messageTextView = (TextView) dialogBox.findViewById(R.id.txtmessage);
        Button btnYes = (Button) dialogBox.findViewById(R.id.boxbtnYes);
        Button btnCancel = (Button) dialogBox.findViewById(R.id.boxbtnNo);

        messageTextView.setText(message);

        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialogBox.dismiss();
                // Delivery vouchers are redeemed with a fixed PIN instead of the provider's
                Redeem(String.valueOf(8365));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialogBox.dismiss();
            }
        });

        dialogBox.show();
    }

    /**
     * Lists the labels in SPlist; the list must be filled before the adapter is asked for its
     * size.
     */
    private class SocialAdapter extends BaseAdapter {

        public int getCount() {
            return SPlist.size();
        }

        public Object getItem(int position) {
            return SPlist.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        public View getView(int i, View view, ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // A new row is inflated on every call, and the recycled view passed in is not reused.
            View vi = inflater.inflate(R.layout.list_item_social_link, null);

            TextView txtSLName = (TextView) vi.findViewById(R.id.txtSLName);

            final SPLink spLink = SPlist.get(i);

            txtSLName.setText(spLink.getsName());

            vi.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // Closes the share dialog first, then opens the link in whatever app
                             // handles ACTION_VIEW for that URI.
                             spdialog.dismiss();
                             String url = spLink.getsUrl();
                             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                             context.startActivity(intent);
                         }
                     }
            );

            return vi;
        }
    }

    /**
     * Fixed rules text that the rules-of-use link passes to LicenseActivity as its content.
     */
    private String getRulesOfUse(){
        return "1. Vouch 365 Members\n" +
                "\n" +
                "All customers who have purchased the Vouch 365 Mobile package on the Smartphone App are automatically Vouch 365 Members and entitled to offers and additional benefits.\n" +
                "\n" +
                "Special monthly Members communications with up to date news and exclusive Member- only bonus offers will be sent directly to your smartphone on a monthly basis. You will also have access to special Members’ only promotions, contests and events.\n" +
                "\n" +
                "2. All Vouchers\n" +
                "\n" +
                "* Please ensure you read the Rules of Use and read all restrictions on our vouchers carefully.\n" +
                "\n" +
                "* Select your chosen voucher for use.\n" +
                "\n" +
                "* Present your voucher prior to the bill being presented by the server.\n" +
                "\n" +
                "* When redeeming Vouch 365 Travel hotel vouchers – see Hotel Rules of Use\n" +
                "\n" +
                "* You will be prompted to enter a four digit PIN number, which you set up at the time of activating your Mobile App.\n" +
                "\n" +
                "* Once your PIN is entered, there will be a secondary screen which appears with a prompt for the merchant to enter in their PIN.\n" +
                "\n" +
                "* Once the merchant has entered their PIN the voucher will be redeemed and the item or service will be removed from your bill.\n" +
                "\n" +
                "* All offers can be used, at any time during regular opening hours, unless specified.\n" +
                "\n" +
                "* Vouchers are not transferable and are void if purchased, sold or bartered for cash.\n" +
                "\n" +
                "* Offers apply only to the items and terms specified on the voucher.\n" +
                "\n" +
                "* Vouchers are valid from 2nd January through to 30th December, unless specified.\n" +
                "\n" +
                "* Vouchers are exclusive of taxes.\n" +
                "\n" +
                "2.1.1 Dining in Groups\n" +
                "\n" +
                "When two or more people are dining together the following will apply:\n" +
                "\n" +
                "* One bill per table.\n" +
                "\n" +
                "* A maximum of 4 vouchers can be redeemed per group/table.\n" +
                "\n" +
                "* Please note: breakfast, desserts, shared platters and beverages are not redeemable as main course items.\n" +
                "\n" +
                "2.1.2 Presenting your Dining voucher\n" +
                "\n" +
                "* Please present your digital voucher(s) prior to requesting your bill or paying for tickets or service.\n" +
                "\n" +
                "* Please ensure that the waiter/waitress/customer service agent is aware you will be using the Vouch 365 digital voucher(s) to gain your discount.\n" +
                "\n" +
                "2.2 Take-Away & Delivery\n" +
                "\n" +
                "* All dining offers within the Fine Dining, Family & Casual and Cafés sections are dine-in only, unless specified.\n" +
                "\n" +
                "* Vouchers within the Informal Dining & Take-away section are valid for dine-in and takeaway only, unless specified.\n" +
                "\n" +
                "* Vouchers are not valid for delivery, unless specified. 3rd party delivery is not acceptable.\n" +
                "\n" +
                "3. Entertainer Travel Hotel Vouchers\n" +
                "\n" +
                "Vouch 365 Travel provides you highly valuable, book-one-night-get-one-free hotel vouchers at leading hotels and resorts.\n" +
                "\n" +
                "Advance Reservations must be made at hotels prior to arrival. Bookings will not be accepted for walk-ins or simply showing the offer on your Mobile App. Offers are Subject to availability and specific terms and conditions apply.\n" +
                "\n" +
                "4. Vouch 365 Health Vouchers\n" +
                "\n" +
                "When using one of the Vouch 364 health Vouchers individually, you will pay full price for the first treatment/visit, then you will be provided a voucher by the outlet for your second treatment and your second treatment will be complimentary. Alternatively, you can book a treatment/visit with a friend (subject to availability) and share the cost.\n" +
                "\n" +
                "5. Leisure Vouchers\n" +
                "\n" +
                "Leisure vouchers are to be shared by two or more people within the same visit. Terms & Conditions may vary with a number of activities so please refer to the individual voucher/outlet for confirmation of minimum/ maximum number of people, age restrictions and safety guidelines.\n" +
                "\n" +
                "6. Not Valid in conjunction with any other offers or discounts\n" +
                "\n" +
                "* Vouch 365 offers are exclusive and are not valid in conjunction with any other discount offers, promotions, special menu items, dining or loyalty programs.\n" +
                "\n" +
                "* Vouch 365 vouchers are valid solely for the item listed on the voucher and are not valid for special events, buffets, brunches or iftar unless specified.\n" +
                "\n" +
                "* Dining Vouchers are not redeemable for breakfast, dessert, shared platters or beverages (alcoholic or non- alcoholic) unless specified.\n" +
                "\n" +
                "* Discounts do not apply to service charges.\n" +
                "\n" +
                "7. Exclusions\n" +
                "\n" +
                "Offers can be used anytime excluding the following days in the following markets and any other public holidays as announced by governments (subject to outlet discretion) – (see Hotel Rules of Use for Entertainer Travel hotel voucher terms and conditions):\n" +
                "\n" +
                "* Independence Day\n" +
                "\n" +
                "* Ashura\n" +
                "\n" +
                "* Islamic New Year\n" +
                "\n" +
                "* New Year’s Eve\n" +
                "\n" +
                "* New Year’s Day\n" +
                "\n" +
                "* Eid Al Fitr\n" +
                "\n" +
                "* Eid Al Adha\n" +
                "\n" +
                "* New Year’s Day\n" +
                "\n" +
                "* Valentine’s Day\n" +
                "\n" +
                "* Labour Day\n" +
                "\n" +
                "* Mother’s Day\n" +
                "\n" +
                "* Father’s Day\n" +
                "\n" +
                "* National Day\n" +
                "\n" +
                "* Christmas Day\n" +
                "\n" +
                "* Please note, a limited number of outlets may be closed over summer, Ramadan and other selected religious holidays. Vouch 365 cannot be held responsible if an outlet is temporarily or permanently closed during the voucher validity period.\n" +
                "\n" +
                "8. Trademark\n" +
                "\n" +
                "The barter, trade, sale, purchase or transfer for compensation of this book or any of its vouchers or contents by any person or entity, including but not limited to travel services, travel providers, printers, publishers, and distributors of this book or any of its vouchers, is strictly prohibited, unless expressly authorized by Entertainer Asia. This book and its vouchers and contents are intended for the non- profit use of the individual purchaser of this book. Additionally, the use of this book or any of its vouchers for advertising purposes is strictly prohibited. Any use of these vouchers in violation of the Rules of Use will render the voucher VOID, and violators will be prosecuted. Vouchers may not be reproduced and are void where prohibited or restricted by law. Entertainer Asia will not be responsible if any establishment breaches its contract, closes or refuses to accept the vouchers, however, we will use our best efforts to secure compliance. Entertainer Asia will not be responsible in the event of Acts of God, fire casualties, illness, injury or other events beyond its control.";
    }

    /**
     * Watches the hidden dummy field, turns its length into filled PIN boxes and submits once four
     * characters are in.
     */
    private class PinTextWatcher implements TextWatcher {
        private View editText;
        /**
         * Set to true and never read within the class.
         */
        private Boolean enabled = true;


        public PinTextWatcher(View editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only the dummy field is handled; for any other view passed to the constructor the
            // watcher does nothing.
            if (editText.getId() == R.id.dummy) {

                // Mirror the typed length into the four PIN boxes; submit once four digits are in
                switch (dummy.getText().length()) {
                    // Length 0 follows a reset by Done() or taskCompleted() and clears every box.
                    case 0:
                        first.setText("");
                        second.setText("");
                        third.setText("");
                        four.setText("");
                        break;
                    // Each length marks its own box with a space and clears the next one, so
                    // deleting also unmarks a box; going from three characters back to two sets
                    // second to " " and clears third. Lengths over four match no case and change
                    // nothing.
                    case 1:
                        first.setText(" ");
                        second.setText("");
                        break;
                    case 2:
                        second.setText(" ");
                        third.setText("");
                        break;
                    case 3:
                        third.setText(" ");
                        four.setText("");
                        break;
                    case 4:
                        four.setText(" ");

                        // The 500 ms delay lets the fourth box show as filled before Done() checks
                        // or sends the PIN.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Done();
                            }
                        }, 500);
                        break;

                }
            }

        }

    }
}
