package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceFactory;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one service provider in an offers tab and a details tab. Picking a branch in
 * BranchSelectionDialog reloads both for that branch's id; picking a link in
 * SocialSelectionDialog opens it.
 */
public class ServiceProviderActivity extends BaseActivity implements BranchSelectionDialog.BranchSelectionListener, SocialSelectionDialog.SocialSelectionListener {
    private ImageView navBack;
    private TextView txtSPName;
    private ImageView btnFav;
    private TabLayout mTabLayout;
    private ViewPager vpServiceProvider;
    private List<Fragment> mFragmentList;
    private FragmentTabAdapter fragmentTabAdapter;


    private CompanyData mCompanyData;
    private CompanyDataDetails mCompanyDataDetails;
    private String tabTitle;

    public static String currentSpID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_provider);

        if (getIntent() != null) {
            mCompanyData = getIntent().getExtras().getParcelable("companyData");
            tabTitle = getIntent().getStringExtra("tab");
            // When the parcel carries no category, the "category" extra fills it in. The list
            // screen sends that extra with each marker tap.
            if (mCompanyData.getCategory() == null)
                mCompanyData.category = getIntent().getStringExtra("category");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        View cView = toolbar.getRootView();

        navBack = cView.findViewById(R.id.navBack);
        txtSPName = cView.findViewById(R.id.txtSPName);
        btnFav = cView.findViewById(R.id.btnFav);

        mTabLayout = findViewById(R.id.tabLayout);
        vpServiceProvider = findViewById(R.id.vpServiceProvider);

        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSPDetails(mCompanyData.getSp_ID());
    }

    public boolean isPremium() {
        // Compares against the "tab" extra, which the list screen fills with the fragment title;
        // the premium tab's title is "DELIVERY".
        return "DELIVERY".equals(tabTitle);
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getCategory() {
        return mCompanyData.getCategory();
    }

    private void getSPDetails(final String spID) {
        if (mWebService == null)
            mWebService = WebServiceFactory.getInstance();

        // currentSpID is static, so it is shared by every instance and always holds the provider id of
        // the latest request, including after a branch switch.
        currentSpID = spID;

        Call<List<CompanyDataDetails>> req = mWebService.getCompanyDataDetails("https://api.offers.example/company/details/" + spID + "/" + pref.getString(AppConstants.key_user_id,""));
        req.enqueue(new Callback<List<CompanyDataDetails>>() {
            @Override
            public void onResponse(Call<List<CompanyDataDetails>> call, Response<List<CompanyDataDetails>> response) {
                // An error status, which has no body, and an unknown id, which gives an empty
                // list, end like a failure.
                if (response.body() == null || response.body().isEmpty()) {
                    onFailure(call, new IOException("No details for " + spID));
                    return;
                }
                // Only the first element of the returned list is used.
                mCompanyDataDetails = response.body().get(0);

                pref.edit().putString(AppConstants.key_newYear, mCompanyDataDetails.getYear()).apply();
                txtSPName.setText(mCompanyDataDetails.getName());

                btnFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The favourite flag is a string, "1" or "0". It is flipped locally at
                        // once, so a second tap before the reply sends the opposite request.
                        if (mCompanyDataDetails.getFavourite().equals("1")) {
                            Favorites(AppConstants.Remove_Fav, spID);
                            mCompanyDataDetails.setFavourite("0");
                        } else {
                            Favorites(AppConstants.Add_Fav, spID);
                            mCompanyDataDetails.setFavourite("1");
                        }
                    }
                });
                // The distance comes from the list entry and replaces whatever the details object
                // held; another branch keeps its own.
                if (spID.equals(mCompanyData.getSp_ID()))
                    mCompanyDataDetails.setDistance(mCompanyData.getDistance());
                // The first response builds the tabs. Later responses, after a branch is picked,
                // push the new details into the existing fragments, so the pager and its adapter
                // are created once.
                if (mFragmentList == null) {
                    mFragmentList = new ArrayList<>();
                    mFragmentList.add(SPOffersFragment.newInstance("https://offers-app.example/api/vc/sp/", mCompanyDataDetails, mCompanyData.getSp_ID()));
                    mFragmentList.add(SPDetailsFragment.newInstance("https://offers-app.example/company/details/", mCompanyDataDetails, mCompanyData.getSp_ID()));
                    fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragmentList);
                    vpServiceProvider.setAdapter(fragmentTabAdapter);
                    // A limit of 2 keeps both pages alive while swiping.
                    vpServiceProvider.setOffscreenPageLimit(2);
                    mTabLayout.setupWithViewPager(vpServiceProvider);
                } else {
                    // These casts rely on the list order set above: index 0 is the offers page and
                    // index 1 is the details page.
                    SPOffersFragment offersFragment = (SPOffersFragment) mFragmentList.get(0);
                    offersFragment.updateData(spID, mCompanyDataDetails);

                    SPDetailsFragment detailsFragment = (SPDetailsFragment) mFragmentList.get(1);
                    detailsFragment.updateData(spID, mCompanyDataDetails);
                }


                // Both states are applied, since another branch may differ from the last one.
                if (mCompanyDataDetails.getFavourite().equals("1")) {
                    mCompanyData.setFavorite(true);
                    btnFav.setImageResource(R.drawable.icon_favorite_on);
                } else {
                    mCompanyData.setFavorite(false);
                    btnFav.setImageResource(R.drawable.icon_favorite_off);
                }

            }

            @Override
            public void onFailure(Call<List<CompanyDataDetails>> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(ServiceProviderActivity.this, "No Response", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * url is one of the two favourite constants, and the branch below is chosen by comparing it to
     * them. The icon and flags change only when the reply has a non-null desc; a failure puts
     * back the flag that the tap flipped.
     */
    private void Favorites(String url, final String sp_id) {
        if (mWebService == null)
            mWebService = WebServiceFactory.getInstance();

        Call<APIStatusResponse> req = mWebService.postAddToFavourites(url, pref.getString(AppConstants.key_user_id, ""), sp_id);
        req.enqueue(new Callback<APIStatusResponse>() {
            @Override
            public void onResponse(Call<APIStatusResponse> call, Response<APIStatusResponse> response) {
                APIStatusResponse status = response.body();
                // An error status has no body and ends like a failure.
                if (status == null) {
                    onFailure(call, new IOException("No reply to " + url));
                    return;
                }
                if (status.getDesc() != null && url.equals(AppConstants.Add_Fav)) {
                    Toast.makeText(ServiceProviderActivity.this, status.getDesc(), Toast.LENGTH_SHORT).show();
                    mCompanyDataDetails.setFavourite("1");
                    mCompanyData.setFavorite(true);
                    btnFav.setImageResource(R.drawable.icon_favorite_on);
                } else if (status.getDesc() != null && url.equals(AppConstants.Remove_Fav)) {
                    Toast.makeText(ServiceProviderActivity.this, status.getDesc(), Toast.LENGTH_SHORT).show();
                    mCompanyDataDetails.setFavourite("0");
                    mCompanyData.setFavorite(false);
                    btnFav.setImageResource(R.drawable.icon_favorite_off);
                }
            }

            @Override
            public void onFailure(Call<APIStatusResponse> call, Throwable t) {
                t.printStackTrace();
                // The flag flipped on the tap goes back, so the next tap sends the same request.
                mCompanyDataDetails.setFavourite(url.equals(AppConstants.Add_Fav) ? "0" : "1");
            }
        });
    }

    @Override
    public void onBranchSelected(SPBranch branch) {
        getSPDetails(branch.getSp_ID());
    }

    @Override
    public void onSocialSelected(SPLink sLink) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLink.getsUrl())));
    }
}
