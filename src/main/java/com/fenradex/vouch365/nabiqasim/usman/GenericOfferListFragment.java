/*
 * Fetches the provider list for one tab into a ListView; a tapped row opens
 * ServiceProviderActivity with that row, the category and the tab title. refresh and filter both
 * build their request from getListUrl and report to the shared mListCallback, so whichever reply
 * comes last sets the rows. That callback builds the adapter on the first reply and afterwards
 * only swaps its data. Until then, setSearchQuery does nothing and getAllCompanyData returns null.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of the offer list: the providers of the tab's URL for the stored city, the category and
 * the user. A row opens the provider.
 */
public class GenericOfferListFragment extends BaseFragmentExtension {

    private static final String URL = "url";
    private static final String CATEGORY = "category";

    private String mCategory;
    private ListView lstOffers;
    private ServiceProviderListAdapter mAdapter;

    public static GenericOfferListFragment newInstance(String url, String category) {
        GenericOfferListFragment fragment = new GenericOfferListFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        // Also set on the field so it is usable before onCreate. onCreate reads it again from the
        // arguments, which outlive a recreated fragment.
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(URL);
        mCategory = getArguments().getString(CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_list, container, false);
        lstOffers = view.findViewById(R.id.lstOffers);
        lstOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
                Intent intent = new Intent(getContext(), ServiceProviderActivity.class);
                // A click needs a row, so mAdapter exists by then, and the cast relies on its
                // items being CompanyData.
                intent.putExtra("companyData", (CompanyData) mAdapter.getItem(position));
                intent.putExtra("category", mCategory);
                intent.putExtra("tab", getTitle());
                startActivity(intent);
            }
        });
        refresh();
        return view;
    }

    /**
     * The tab's URL followed by the stored city, the category and the user id, e.g.
     * .../api/sp/ot/new/city/karachi/restaurant/7.
     */
    private String getListUrl() {
        // Preferences are read on each call, so a newly stored city applies from the next refresh
        // or filter. mUrl must end in a slash because the city is appended directly.
        return mUrl + baseActivity.pref.getString(AppConstants.key_CITY, "karachi") + "/" + mCategory
                + "/" + baseActivity.pref.getString(AppConstants.key_user_id, "");
    }

    public void refresh() {
        baseActivity.mWebService.getCompanyDataList(getListUrl()).enqueue(mListCallback);
    }

    /**
     * Lets the server narrow the list: each filter tag is posted with "1" (include) or "0"
     * (exclude).
     */
    public void filter(HashMap<String, String> filters) {
        baseActivity.mWebService.postFilterCompanyData(getListUrl(), filters).enqueue(mListCallback);
    }

    public void setSearchQuery(CharSequence query) {
        // Before the first reply there is no adapter, so a query typed then is dropped, not saved
        // for later.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(query);
        }
    }

    /**
     * The rows shown now, or null before the first reply.
     */
    public List<CompanyData> getAllCompanyData() {
        return mAdapter == null ? null : mAdapter.getAllItems();
    }

    private Callback<List<CompanyData>> mListCallback = new Callback<List<CompanyData>>() {
        @Override
        public void onResponse(Call<List<CompanyData>> call, Response<List<CompanyData>> response) {
            // Retrofit gives a null body for an unsuccessful HTTP status, so error replies are
            // dropped here. So are replies arriving after the view was destroyed.
            if (response.body() == null || getView() == null) {
                return;
            }
            if (mAdapter == null) {
                mAdapter = new ServiceProviderListAdapter(getContext(), response.body(), GenericOfferListFragment.this, mCategory);
                lstOffers.setAdapter(mAdapter);
            } else {
                // Later replies, from refresh and filter alike, replace the rows of the same
                // adapter.
                mAdapter.dataSetChanged(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<CompanyData>> call, Throwable t) {
            // Only logged; the rows from the previous reply stay on screen.
            t.printStackTrace();
        }
    };
}
