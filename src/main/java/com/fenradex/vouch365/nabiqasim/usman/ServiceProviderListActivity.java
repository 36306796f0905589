/*
 * Lists the service providers of one category as offer tabs in a ViewPager, with a button that
 * swaps the tabs for a map of the current tab's companies. The category and starting tab come from
 * the "cat" and "tab" extras, and onCreate builds the tabs, adding a premium tab only for
 * "restaurant". Search text goes to the visible tab, while filters chosen in the bottom sheet go
 * to every tab through onSelected. The map is centred on coordinates cached in preferences by the
 * city-list request, and a marker click opens ServiceProviderActivity for that company.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CityData;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceProviderListActivity extends BaseActivity implements OnMapReadyCallback, SearchFilterBottomSheet.FilterData {
    private ImageView btnBack, btnSearchFilter;
    private ViewPager vpOffers;
    private TabLayout mTabLayout;
    private TextView txtCategory, txtCity, btnViewType;
    private FragmentTabAdapter mFragmentTabAdapter;
    private List<Fragment> fragments;
    private SupportMapFragment mapFragment;
    private GoogleMap mGoogleMap;
    private FrameLayout mapContainer;
    private EditText edtSearch;

    /**
     * Tab key from the "tab" extra, turned into a page index by getTabPosition; null leaves the
     * pager on page 0.
     */
    private String mDefaultTab;

    /**
     * Map centre, read from the "mp_lati"/"mp_logi" preferences each time onMapReady runs.
     */
    private double mpLati;
    private double mpLogi;
    /**
     * List of the current tab at the last drawMarkers call; marker snippets are indexes into it,
     * so it must be reloaded whenever markers are redrawn.
     */
    private List<CompanyData> companyDataList;
    private LatLng cameraLatLng;
    private TextView txtFilterCount;
    /**
     * Last selection from the bottom sheet, handed back to it so the sheet opens with that
     * selection; null until the first onSelected.
     */
    private HashMap<String,String> filters;
    private String mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_list);


        vpOffers = findViewById(R.id.vpOffers);
        mTabLayout = findViewById(R.id.tabLayout);
        txtCategory = findViewById(R.id.txtCategory);
        txtCity = findViewById(R.id.txtCity);
        btnViewType = findViewById(R.id.btnViewType);
        mapContainer = findViewById(R.id.mapContainer);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        btnBack = findViewById(R.id.btnBack);
        btnSearchFilter = findViewById(R.id.btnSearchFilter);
        edtSearch = findViewById(R.id.edtSearch);
        txtFilterCount = findViewById(R.id.txtFilterCount);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // fragments is in adapter order, so the pager index is also the list index; only
                // the visible tab gets the query, and the other tabs keep their previous one.
                GenericOfferListFragment offerListFragment = (GenericOfferListFragment) fragments.get(vpOffers.getCurrentItem());
                offerListFragment.setSearchQuery(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchFilterBottomSheet sheet = SearchFilterBottomSheet.newInstance(mCategory, filters);
                sheet.mFilterData = ServiceProviderListActivity.this;
                sheet.show(getSupportFragmentManager(), SearchFilterBottomSheet.class.getName());

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnViewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text holds the mode: "MAP" means the list is showing and this tap
                // switches to the map.
                if (btnViewType.getText().equals("MAP")) {

                    vpOffers.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.VISIBLE);
                    mapFragment.getMapAsync(ServiceProviderListActivity.this);

                    btnViewType.setText("LIST");

                    // Fetches all cities and caches the coordinates of the stored city. onMapReady
                    // may run before this reply arrives, and it uses whatever values are stored at
                    // that moment.
                    mWebService.getCityList("https://api.offers.example/city/get_cities/").enqueue(new Callback<List<CityData>>() {
                        @Override
                        public void onResponse(Call<List<CityData>> call, Response<List<CityData>> response) {
                            // An error status has no body, and nothing is cached then.
                            if (response.body() == null) {
                                return;
                            }
                            for (int i = 0; i < response.body().size(); i++) {
                                // Names must match exactly. Parsing before storing makes a
                                // non-numeric coordinate throw here rather than be cached.
                                if (pref.getString(AppConstants.key_CITY, "karachi").equals(response.body().get(i).getName())) {
                                    pref.edit().putString("mp_lati", String.valueOf(Double.parseDouble(response.body().get(i).getLatitude()))).apply();
                                    pref.edit().putString("mp_logi", String.valueOf(Double.parseDouble(response.body().get(i).getLongitude()))).apply();

                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<List<CityData>> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                }else{
                    // Clearing removes the markers, and the next switch to the map draws them
                    // again through onMapReady.
                    btnViewType.setText("MAP");
                    // The map may not have loaded yet.
                    if (mGoogleMap != null)
                        mGoogleMap.clear();
                    mapContainer.setVisibility(View.GONE);
                    vpOffers.setVisibility(View.VISIBLE);
                }

            }

        });
        if (getIntent() != null) {
            mCategory = getIntent().getStringExtra("cat");
            mDefaultTab = getIntent().getStringExtra("tab");
            txtCategory.setText(getCategoryTitle(mCategory));
        }

        txtCity.setText(getCityName(pref.getString("city", "karachi")));


        // Tab order is city, new, premium (restaurant only), monthly, which getTabPosition has to
        // follow.
        GenericOfferListFragment cityOfferFragment = GenericOfferListFragment.newInstance("https://offers-app.example/api/sp/ot/my/city/", mCategory);
        GenericOfferListFragment monthlyOfferFragment = GenericOfferListFragment.newInstance("https://offers-app.example/api/sp/ot/monthly/city/", mCategory);
        GenericOfferListFragment newOfferFragment = GenericOfferListFragment.newInstance("https://offers-app.example/api/sp/ot/new/city/", mCategory);

        fragments = new ArrayList<>();
        fragments.add(cityOfferFragment);
        fragments.add(newOfferFragment);

        // The "cat" extra must be present, since a null category fails here.
        if (mCategory.equals("restaurant")) {
            GenericOfferListFragment premiumOfferFragment = GenericOfferListFragment.newInstance("https://offers-app.example/api/sp/ot/premium/city/", mCategory);
            fragments.add(premiumOfferFragment);
        }
        fragments.add(monthlyOfferFragment);


        mFragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        vpOffers.setAdapter(mFragmentTabAdapter);
        // A limit of 3 keeps all four pages alive, so the fragments in this list stay the ones on
        // screen and keep their search and filter state.
        vpOffers.setOffscreenPageLimit(3);
        vpOffers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Markers are redrawn for the new tab only while the map is visible and loaded.
                if (mGoogleMap != null && mapContainer.getVisibility() == View.VISIBLE) {
                    mGoogleMap.clear();
                    drawMarkers();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Set before setupWithViewPager, so the tab strip starts on the selected page.
        if(mDefaultTab != null)
            vpOffers.setCurrentItem(getTabPosition(mDefaultTab));

        mTabLayout.setupWithViewPager(vpOffers);


    }





    /**
     * Indexes assume the premium tab exists. Without it, ViewPager clamps 3 to the last page, so
     * "monthly" still lands on monthly, while "premium" gives 2, which is then monthly. Unknown
     * keys give 0.
     */
    private int getTabPosition(String tab) {
        switch (tab) {

            case "new":
                return 1;

            case "premium":
                return 2;

            case "monthly":
                return 3;
        }
        return 0;
    }

    private void drawMarkers() {
        // With a null or empty list no markers are added and the camera stays where onMapReady put
        // it.
        GenericOfferListFragment offerListFragment = (GenericOfferListFragment) fragments.get(vpOffers.getCurrentItem());
        companyDataList = offerListFragment.getAllCompanyData();
        if (companyDataList != null && companyDataList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < companyDataList.size(); i++) {
                // Coordinates arrive as strings, and a non-numeric one throws here.
                Double latitude = Double.parseDouble(companyDataList.get(i).getLatitude());
                Double longitude = Double.parseDouble(companyDataList.get(i).getLongitude());
                // the snippet holds the list index, read back on marker click
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .snippet(String.valueOf(i))
                        .title("company"));
                builder.include(new LatLng(latitude, longitude));
            }
            // Fits every marker with 100 px of padding, for example zooming out to show companies
            // spread across the city.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The default "0" centres the map at 0,0 when no city coordinates have been cached yet.
        mpLati = Double.parseDouble(pref.getString("mp_lati", "0"));
        mpLogi = Double.parseDouble(pref.getString("mp_logi", "0"));
        cameraLatLng = new LatLng(mpLati, mpLogi);


        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                GenericOfferListFragment offerListFragment = (GenericOfferListFragment) fragments.get(vpOffers.getCurrentItem());
                // Safe only because the markers and companyDataList are always rebuilt together
                // from the same tab in drawMarkers.
                int position = Integer.parseInt(marker.getSnippet());
                Intent sp_detail_intent = new Intent(ServiceProviderListActivity.this, ServiceProviderActivity.class);
                sp_detail_intent.putExtra("companyData", companyDataList.get(position));
                sp_detail_intent.putExtra("category", mCategory);
                // The tab title goes in as the "tab" extra, and ServiceProviderActivity.isPremium
                // compares it with "DELIVERY".
                sp_detail_intent.putExtra("tab", offerListFragment.getTitle());
                startActivity(sp_detail_intent);
                return true;
            }
        });
        // Starts at zoom 0 over the cached centre, then drawMarkers animates to the markers'
        // bounds when there are any.
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraLatLng, 0, 0, 0)));
        drawMarkers();

    }

    @Override
    public void onSelected(HashMap<String, String> filters) {
        this.filters = filters;
        // A non-empty map filters every tab and shows its entry count on the badge, so two chosen
        // filters show "2". An empty map hides the badge and refreshes each tab unfiltered.
        if(filters.size() > 0){
            for(Fragment fragment : fragments){
                GenericOfferListFragment offerListFragment = (GenericOfferListFragment) fragment;
                offerListFragment.filter(filters);
            }
            txtFilterCount.setVisibility(View.VISIBLE);
            txtFilterCount.setText(String.valueOf(filters.size()));

        }else{
            txtFilterCount.setVisibility(View.GONE);
            for(Fragment fragment : fragments){
                GenericOfferListFragment offerListFragment = (GenericOfferListFragment) fragment;
                offerListFragment.refresh();
            }
        }
    }
}
