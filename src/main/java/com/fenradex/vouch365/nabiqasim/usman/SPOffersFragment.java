/*
 * Lists one provider's vouchers and offers buttons for the provider's outlets and links.
 * updateData fetches the vouchers from mUrl, the provider id and the stored user id, and each
 * reply rebuilds the list adapter. The host has to be ServiceProviderActivity, since the list
 * casts getActivity() to it for the category, premium state and tab title. updateData also
 * replaces mSpID and mCompanyDataDetails, so the outlet and link buttons follow whichever provider
 * was loaded last.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BrandDialog;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.VouchData;
import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceConstant;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The provider's vouchers for the user; a voucher opens BrandDialog. Its buttons open the
 * provider's outlets and links. Hosted by ServiceProviderActivity.
 */
public class SPOffersFragment extends BaseFragmentExtension {

    private static final String SP_DETAILS = "spDetails";
    private static final String URL = "url";
    private static final String SP_ID = "spID";

    private CompanyDataDetails mCompanyDataDetails;
    private String mSpID;
    private ListView lstVouchers;

    public static SPOffersFragment newInstance(String url, CompanyDataDetails details, String spID) {
        SPOffersFragment fragment = new SPOffersFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        // The details travel as a Parcelable in the arguments and are read back in onCreate, so a
        // recreated fragment still has them.
        args.putParcelable(SP_DETAILS, details);
        args.putString(SP_ID, spID);
        fragment.setArguments(args);
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(URL);
        mCompanyDataDetails = getArguments().getParcelable(SP_DETAILS);
        mSpID = getArguments().getString(SP_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sp_offers, container, false);
        lstVouchers = view.findViewById(R.id.lstVouchers);

        view.findViewById(R.id.btnOutlets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchSelectionDialog dialog = BranchSelectionDialog.newInstance(mCompanyDataDetails.getName(), mCompanyDataDetails.getBranches());
                // Uses the activity's platform FragmentManager, so BranchSelectionDialog must be a
                // framework DialogFragment. It lists the branches of the details last passed to
                // updateData.
                dialog.show(getActivity().getFragmentManager(), BranchSelectionDialog.class.getName());
            }
        });
        view.findViewById(R.id.btnLinks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinks();
            }
        });

        updateData(mSpID, mCompanyDataDetails);
        return view;
    }

    /**
     * Shows the vouchers of spID, e.g. after another outlet was picked.
     */
    public void updateData(String spID, CompanyDataDetails details) {
        mSpID = spID;
        mCompanyDataDetails = details;
        // Given an mUrl ending in a slash, spID 12 and user 7, this requests mUrl + "12/7". With
        // no stored user, the path ends in a bare slash.
        baseActivity.mWebService.getVouchDataList(mUrl + spID + "/" + baseActivity.pref.getString(AppConstants.key_user_id, ""))
                .enqueue(new Callback<List<VouchData>>() {
                    @Override
                    public void onResponse(Call<List<VouchData>> call, Response<List<VouchData>> response) {
                        // Retrofit gives unsuccessful HTTP replies a null body, so they are
                        // skipped, as are replies that arrive after the view is gone.
                        if (response.body() == null || getView() == null) {
                            return;
                        }
                        showVouchers(response.body());
                    }

                    @Override
                    public void onFailure(Call<List<VouchData>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    private void showVouchers(final List<VouchData> vouchers) {
        final ServiceProviderActivity activity = (ServiceProviderActivity) getActivity();
        // A fresh adapter for each reply, taking the category and premium state that the host
        // activity reports at that moment.
        OfferListAdapter adapter = new OfferListAdapter(activity, vouchers, activity.getCategory());
        adapter.isPremium(activity.isPremium());
        lstVouchers.setAdapter(adapter);
        // Re-set with each reply so it captures that reply's list, keeping positions in step with
        // the rows shown.
        lstVouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
                VouchData vouchData = vouchers.get(position);
                // The instance is not stored, so anything it does starts in its constructor. It
                // receives the tapped row's image and deal_Validate views along with the voucher
                // and its expiry.
                new BrandDialog(activity, activity.getTabTitle(), mCompanyDataDetails.getName(),
                        (ImageView) row.findViewById(R.id.image), (TextView) row.findViewById(R.id.deal_Validate),
                        vouchData, mCompanyDataDetails.getLogo(), activity.getCategory(), vouchData.getExpdate());
            }
        });
    }

    private void showLinks() {
        // Fetched on every tap rather than cached, and for the current mSpID, so the links follow
        // the provider loaded last.
        baseActivity.mWebService.getSocialUrl(WebServiceConstant.BASE_URL + "company/links/" + mSpID)
                .enqueue(new Callback<List<SPLink>>() {
                    @Override
                    public void onResponse(Call<List<SPLink>> call, Response<List<SPLink>> response) {
                        // Checks the activity rather than the view, since only the activity's
                        // FragmentManager is needed.
                        if (response.body() == null || getActivity() == null) {
                            return;
                        }
                        SocialSelectionDialog dialog = SocialSelectionDialog.newInstance(mCompanyDataDetails.getName(), response.body());
                        dialog.show(getActivity().getFragmentManager(), SocialSelectionDialog.class.getName());
                    }

                    @Override
                    public void onFailure(Call<List<SPLink>> call, Throwable t) {
                        // Only logged, so a failed fetch leaves the tap with no visible result.
                        t.printStackTrace();
                    }
                });
    }
}
