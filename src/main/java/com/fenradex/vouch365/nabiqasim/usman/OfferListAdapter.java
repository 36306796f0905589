/*
 * Backs a ListView of vouchers for one category, where each row shows the voucher name, an image,
 * and either a redeemed notice or its expiry date reformatted for display. Rows reuse their views
 * through an OfferViewHolder kept in the view tag. The context must be a BaseActivity, because the
 * constructor casts it and getView uses it for resources and the category logo.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.VouchData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfferListAdapter extends BaseAdapter {

    private Context mContext;
    private List<VouchData> mVouchDataList;
    private LayoutInflater mLayoutInflater;
    private boolean isPremium;
    private BaseActivity mBaseActivity;
    private String category;

    public OfferListAdapter(Context context, List<VouchData> data, String category) {
        this.mContext = context;
        this.category = category;
        this.mVouchDataList = data;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        // The cast throws ClassCastException at construction if the context is not a BaseActivity.
        this.mBaseActivity = (BaseActivity)mContext;
    }

    public void isPremium(boolean premium){
        this.isPremium = premium;
    }


    @Override
    public int getCount() {
        return mVouchDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVouchDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OfferViewHolder viewHolder;
        VouchData vouchData = mVouchDataList.get(position);

        // Views are looked up only for a newly inflated row; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_brand, parent, false);
            viewHolder = new OfferViewHolder();
            viewHolder.offerImage = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.offerTitle = (TextView) convertView.findViewById(R.id.deal);
            viewHolder.offerValidity = (TextView) convertView.findViewById(R.id.deal_Validate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfferViewHolder) convertView.getTag();
        }
        viewHolder.offerTitle.setText(vouchData.getName());
        // Expiry dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy, so the month number
        // becomes its short name, e.g. month 03 shows as Mar in an English locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat currentformat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Only the exact string "1" counts as redeemed. The date is parsed for a valid voucher
            // only; an unparseable one skips that branch, and a recycled row keeps its previous
            // image and text.
            if (vouchData.getRedeemed().equals("1")) {
                viewHolder.offerImage.setImageDrawable(mBaseActivity.getResources().getDrawable(R.drawable.ic_voucher_used));
                viewHolder.offerValidity.setText("Already Redeemed");
            } else {
                Date date = currentformat.parse(vouchData.getExpdate());
                // The valid-voucher image comes from the host's setLogo for the adapter's
                // category, and any color filter left on a recycled view is cleared.
                mBaseActivity.setLogo(category, viewHolder.offerImage);
                viewHolder.offerImage.clearColorFilter();
                viewHolder.offerValidity.setText("Valid Until " + format.format(date));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; its three views are filled once when a row
     * is inflated.
     */
    static class OfferViewHolder {
        ImageView offerImage;
        TextView offerTitle;
        TextView offerValidity;
    }
}
