/*
 * Fills a list of branches with each branch's locality and address. When the user's location is
 * known, it also shows the distance from the user to the branch in kilometres. Rows reuse recycled
 * views through a tag holder, so each view is inflated only once.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.SliderMainActivity;

import java.text.DecimalFormat;
import java.util.List;

public class BranchListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SPBranch> mSPBranchList;

    public BranchListAdapter(Context context, List<SPBranch> spBranchList) {
        mContext = context;
        mSPBranchList = spBranchList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSPBranchList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSPBranchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view already carries its holder in its tag. Only a new row is inflated and has
     * its TextViews looked up.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BranchLocViewHolder holder;
        SPBranch spBranch = mSPBranchList.get(i);
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.list_item_location, viewGroup, false);
            holder = new BranchLocViewHolder();
            holder.txtSPBranchLocality = (TextView) view.findViewById(R.id.txtSPLocality);
            holder.txtSPBranchAddress = (TextView) view.findViewById(R.id.txtSPAddress);
            holder.txtSPBranchDistance = (TextView) view.findViewById(R.id.txtSPDistance);
            view.setTag(holder);
        } else {
            holder = (BranchLocViewHolder) view.getTag();
        }

        holder.txtSPBranchLocality.setText(spBranch.getLocality());
        holder.txtSPBranchAddress.setText(spBranch.getLocations());
        Log.e("SPBRANCH", "Branch SP ID: " + spBranch.getSp_ID());

        //this means latlng is available
        if (SliderMainActivity.myLocation != null) {
            Location l = new Location("");
            // The branch coordinates are stored as strings. Double.parseDouble throws on null or
            // non-numeric text.
            l.setLatitude(Double.parseDouble(spBranch.getLatitude()));
            l.setLongitude(Double.parseDouble(spBranch.getLongitude()));
            // distanceTo returns metres, and dividing by 1000 gives kilometres. For example, 12340
            // m becomes 12.34, which the "#.#" pattern shows as "12.3 KM". 5000 m shows as "5 KM"
            // because the pattern drops a trailing zero.
            float distance = (SliderMainActivity.myLocation.distanceTo(l) / 1000);
            DecimalFormat df = new DecimalFormat("#.#");
            holder.txtSPBranchDistance.setText(df.format(distance) + " KM");
        }
        return view;
    }

    /**
     * Caches the row's three TextViews in the view tag so getView skips findViewById for reused
     * rows.
     */
    static class BranchLocViewHolder {
        TextView txtSPBranchLocality,
                txtSPBranchAddress,
                txtSPBranchDistance;
    }
}
