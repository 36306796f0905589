/*
 * Shows companies as list rows and narrows them by name. The constructor and dataSetChanged set
 * dataSet, which every row and count reads, plus a copied snapshot, originalDataSet, that
 * filtering starts from. getView recycles rows through a tagged holder, then picks a gray
 * background and lock icon or a category logo from shared preferences and the fragment title. The
 * filter collects matches on a worker thread, and publishResults swaps dataSet for a copy of them.
 * filterCharLen and filteredDataSet carry state from one filter run to the next, so a longer query
 * searches only the previous matches.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceProviderListAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "SPListAdapter";
    private Context context;
    /**
     * dataSet is what the list shows, originalDataSet is the full unfiltered snapshot, and
     * filteredDataSet holds the matches of the last filter run, reused when the next query is
     * longer.
     */
    private List<CompanyData> dataSet, originalDataSet, filteredDataSet;
    private GenericOfferListFragment mFragment;
    private LayoutInflater inflater;
    /**
     * Holds the views of the row getView is binding; it is replaced on each call.
     */
    private OfferViewHolder offerViewHolder;
    private int lastPosition = -1;
    private String mCategory;
    private Location myLocation;
    /**
     * Length of the last non-empty query; 99 marks that no filter has run, so the next query of up
     * to 99 characters starts from the full snapshot.
     */
    private int filterCharLen=99;

    public ServiceProviderListAdapter(Context context, List<CompanyData> data, Fragment fragment, String category) {

        this.context = context;
        dataSet = data;
        mFragment = (GenericOfferListFragment) fragment;
        inflater = LayoutInflater.from(context);
        mCategory = category;
        // A copy is taken so that the snapshot stays apart from the list the caller handed in.
        originalDataSet=new ArrayList<>(dataSet);
    }

    public List<CompanyData> getAllItems()
    {
        // This is the list on screen, so after a filter it holds only the matches.
        return dataSet;
    }

    public void dataSetChanged(List<CompanyData> data) {
        // Shows the new list unfiltered and takes a fresh snapshot for later filtering.
        dataSet = data;
        originalDataSet=new ArrayList<>(dataSet);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when filtering moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        offerViewHolder = null;
        CompanyData item = dataSet.get(position);
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.item_my_offer_listview, parent, false);
            offerViewHolder = new OfferViewHolder();

            offerViewHolder.loader=(ProgressBar) convertView.findViewById(R.id.progressBar);
            offerViewHolder.companyLogo = (SimpleDraweeView) convertView.findViewById(R.id.image);
            offerViewHolder.companyName = (TextView) convertView.findViewById(R.id.name);
            offerViewHolder.companyTypeIcon = (ImageView) convertView.findViewById(R.id.icon);
            offerViewHolder.companyDistance = (TextView) convertView.findViewById(R.id.address);
            offerViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.container);

            // Built only for newly inflated rows: images fade in over 300 ms, and while loading a
            // ring drawable turns with a 2000 ms interval.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setFadeDuration(300)
                    .setProgressBarImage(new AutoRotateDrawable(context.getResources().getDrawable(R.drawable.vector_drawable_ring), 2000))
                    .build();

            offerViewHolder.companyLogo.setHierarchy(hierarchy);
            // Later calls get this holder back from the recycled view and skip the lookups.
            convertView.setTag(offerViewHolder);
        }
        else
        {
            offerViewHolder = (OfferViewHolder) convertView.getTag();
        }

        // When key_user_active is not 1, rows are grayed and show the lock icon. Active users get
        // the same treatment on the premium tab, titled "DELIVERY", when key_user_premium is "0".
        // Otherwise the category icon is shown.
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt(AppConstants.key_user_active, 0) == 1){


            if(mFragment.getTitle().equals("DELIVERY"))
            {
                if(PreferenceManager.getDefaultSharedPreferences(context).getString(AppConstants.key_user_premium, "").equals("0"))
                {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("switch_check", false))
                    {
                        offerViewHolder.container.setBackgroundColor(Color.LTGRAY);
                    }
                    else
                    {
                        offerViewHolder.container.setBackgroundColor(Color.LTGRAY);
                    }
                offerViewHolder.companyTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_icon));}
                else {
                    // mCategory is filled only once, from the first row bound when no category was
                    // given, and every later row then shows that same logo.
                    if(mCategory==null)
                        mCategory=item.category;
                    ((BaseActivity)context).setLogo(mCategory,offerViewHolder.companyTypeIcon);

                }
            }
            else {

                if(mCategory==null)
                mCategory=item.category;
                ((BaseActivity)context).setLogo(mCategory,offerViewHolder.companyTypeIcon);

            }



        } else {
            // With switch_check off, the whole row view is grayed instead of its container.
            if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("switch_check", false))
            {
                offerViewHolder.container.setBackgroundColor(Color.LTGRAY);
            }
            else
            {
                convertView.setBackgroundColor(Color.LTGRAY);
            }
        offerViewHolder.companyTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_icon));}


        Uri presentUri = Uri.parse(item.getLogo());

        offerViewHolder.companyLogo.setImageURI(presentUri);
        offerViewHolder.companyName.setText(item.getName());
        offerViewHolder.companyDistance.setText(item.getLocality());
        // Only a nonzero distance adds a suffix; "#.#" keeps at most one decimal, so 2.34 reads "
        // - 2.3 km away" and 3.0 reads " - 3 km away".
        if(item.getDistance().floatValue()!=0){
        DecimalFormat f = new DecimalFormat("#.#");
        offerViewHolder.companyDistance.append(" - "+f.format((item.getDistance()))+" km away");
        }

        return convertView;
    }

    @Override
    public android.widget.Filter getFilter() {
        // Every call returns the same filter, and its runs share filterCharLen and
        // filteredDataSet.
        return groupFilter;
    }

    private android.widget.Filter groupFilter = new android.widget.Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            Log.e(TAG, "Filter String: " + constraint);
            if(constraint != null && constraint.length() > 0)
            {

                // A query no longer than the last one restarts from the full snapshot, while a
                // longer one narrows the previous matches: "pi" (2 ≤ 99) copies the snapshot, then
                // "piz" (3 > 2) searches only the "pi" matches, and deleting back to "pi" (2 ≤ 3)
                // starts over.
                if(constraint.length() <= filterCharLen)
                {
                    filteredDataSet = new ArrayList<>(originalDataSet);
                }

                // This runs on a worker thread, so the matches are collected apart and dataSet, which
                // the list reads, is replaced only in publishResults.
                List<CompanyData> matches = new ArrayList<>();
                for (int i = 0; i<filteredDataSet.size(); i++) {
                    // Matching is a case-insensitive substring test on the name, so "PIZ" finds
                    // "Big Pizza".
                    if (filteredDataSet.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        Log.e(TAG, "Matched item: " + filteredDataSet.get(i).getName());
                        matches.add(filteredDataSet.get(i));
                    }
                }
                filteredDataSet=matches;
                filterResults.values=filteredDataSet;
                filterResults.count=filteredDataSet.size();
                // Remembered so the next run can tell whether the query grew.
                filterCharLen=constraint.length();

            }
            else
            {
                // A null or empty query returns the whole snapshot and resets filterCharLen, so
                // the next query starts fresh.
                filterResults.values=originalDataSet;
                filterResults.count=originalDataSet.size();
                filterCharLen=99;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A copy, so dataSet never shares a list with originalDataSet or filteredDataSet.
            dataSet=new ArrayList<>((List<CompanyData>) results.values);

            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // With no matches the views are invalidated instead of refreshed.
                notifyDataSetInvalidated();
            }


        }
    };

    /**
     * Row views, found once per inflated row and kept in that row's tag.
     */
    private static class OfferViewHolder {
        ProgressBar loader;
        RelativeLayout container;
        SimpleDraweeView companyLogo;
        TextView companyName;
        ImageView companyTypeIcon;
        TextView companyDistance;
    }
}
