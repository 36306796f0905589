/*
 * Shows one service provider's details: city, address, distance, a collapsible description, a
 * fixed map centred on its location, and a list of feature flags built from the provider's fields
 * equal to "1". newInstance packs the URL, the details and the id into arguments, and onCreate
 * reads them back. onCreateView finds the views, asks the child map fragment for its map, and
 * fills the screen through updateData. A later updateData call replaces the stored details, the
 * text and the flags, and it moves the map only if the map is already ready; otherwise onMapReady
 * places it from the same stored details.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

import org.json.JSONException;

/**
 * The fragment itself is the map-ready callback passed to getMapAsync and the ResponseGetter
 * completion callback.
 */
public class SPDetailsFragment extends BaseFragmentExtension implements ResponseGetter.OnTaskCompleted, OnMapReadyCallback {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String SP_DETAILS = "spDetails";
    private static final String URL = "url";
    private static final String SP_ID = "spID";

    /**
     * Null until onMapReady runs; updateData checks it, so calls made before then leave the map
     * alone.
     */
    private GoogleMap mGoogleMap;
    private LinearLayout lytSPFlags;
    private CompanyDataDetails mCompanyDataDetails;
    private TextView txtSPCity;
    private TextView txtSPAddress;
    private TextView txtSPDistance;
    private TextView txtSPDesc;
    private TextView txtToggleDesc;
    private String spID;

    /**
     * The system recreates fragments through this empty constructor, and the state then comes back
     * from the arguments in onCreate.
     */
    public SPDetailsFragment(){

    }

    public static SPDetailsFragment newInstance(String url, CompanyDataDetails mCompanyDataDetails, String spID) {
        SPDetailsFragment fragment = new SPDetailsFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putParcelable(SP_DETAILS, mCompanyDataDetails);
        args.putString(SP_ID,spID);
        fragment.setArguments(args);
        // Also set directly so mUrl is available before onCreate runs on this new instance.
        fragment.mUrl = url;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The tab title reads mUrl, which a recreated fragment gets only here.
            mUrl = getArguments().getString(URL);
            mCompanyDataDetails = getArguments().getParcelable(SP_DETAILS);
            spID = getArguments().getString(SP_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sp_details,container,false);


        txtSPCity = (TextView)view.findViewById(R.id.txtSPCity);
        txtSPAddress = (TextView)view.findViewById(R.id.txtSPAddress);
        txtSPDistance = (TextView)view.findViewById(R.id.txtSPDistance);
        txtSPDesc = (TextView)view.findViewById(R.id.txtSPDesc);
        txtToggleDesc = (TextView)view.findViewById(R.id.txtToggleDesc);

        txtToggleDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cycleTextViewExpansion(txtSPDesc);
            }
        });

        lytSPFlags = (LinearLayout)view.findViewById(R.id.lytSPFlags);

        // The map is a child fragment in fragment_sp_details; getMapAsync calls onMapReady later,
        // so the map is not yet ready during the updateData call below.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

        // Fills the views from the details read in onCreate; mGoogleMap is still null here, so the
        // marker is left to onMapReady.
        updateData(null,mCompanyDataDetails);

        return view;
    }

    @Override
    public void taskCompleted(String response) throws JSONException {
    }


    /**
     * Toggles the description between two lines and its full line count by animating maxLines over
     * 200 ms, e.g. a six-line text set to 2 animates to 6, and at 6 it animates back to 2.
     */
    private void cycleTextViewExpansion(TextView textView) {
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines",
                textView.getMaxLines() == 2 ?
                        textView.getLineCount() : 2);

        animation.setDuration(200).start();

        if (textView.getMaxLines() == 2)
            txtToggleDesc.setText("Show less");
        else
            txtToggleDesc.setText("Show more");
    }

    public void updateData(String id, CompanyDataDetails mCompanyDataDetails){
        // Kept for the distance below and for onMapReady, so both follow a branch switch.
        this.mCompanyDataDetails = mCompanyDataDetails;

        // Every call overwrites the city, address, distance and description, so a new provider's
        // text fully replaces the previous one's.
        txtSPCity.setText(mCompanyDataDetails.getCity());
        txtSPAddress.setText(mCompanyDataDetails.getLocations());
        // "#.#" keeps at most one decimal, e.g. 3.46 -> "3.5" and 2.0 -> "2".
        String distance = "Distance: " + new DecimalFormat("#.#").format(this.mCompanyDataDetails.getDistance()) + " KM";
        txtSPDistance.setText(distance);

        // With the map already up, the camera recentres on the new position and keeps its current
        // zoom; the Location only carries the parsed coordinates.
        if(mGoogleMap!=null) {
            Location location = new Location(mCompanyDataDetails.getName());
            // Latitude and longitude arrive as strings, and parseDouble throws
            // NumberFormatException on text that is not a number.
            location.setLatitude(Double.parseDouble(mCompanyDataDetails.getLatitude()));
            location.setLongitude(Double.parseDouble(mCompanyDataDetails.getLongitude()));
            LatLng spPosition = new LatLng(location.getLatitude(), location.getLongitude());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(spPosition));

            mGoogleMap.addMarker(new MarkerOptions().position(spPosition));
        }

        // Leading and trailing whitespace is trimmed, so blank lines do not count toward the
        // two-line limit checked below.
        txtSPDesc.setText(mCompanyDataDetails.getDesc().trim());

        // getLineCount reflects the new text only after layout, so the check is posted to the
        // view's queue; two lines or fewer hide the toggle, e.g. a three-line text shows it.
        txtSPDesc.post(new Runnable() {
            @Override
            public void run() {
                if (txtSPDesc.getLineCount() <= 2)
                    txtToggleDesc.setVisibility(View.GONE);
                else
                    txtToggleDesc.setVisibility(View.VISIBLE);
            }
        });

        // The previous provider's flags are removed first, so a branch switch lists each flag once.
        lytSPFlags.removeAllViews();
        setSPFlags(mCompanyDataDetails);


    }

    /*
            To set SP Flags dynamically
         */
    private void setSPFlags(CompanyDataDetails item) {

        // A field counts only when it equals the string "1"; calling equals on the literal also
        // treats a null field as absent instead of throwing. Flags appear in the layout in the
        // order of these checks.
        if("1".equals(item.getBakery())){
            // Icons come from the com.fenradex.vouch365 R class, while layouts and ids use
            // the local one.
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Bakery");
        }
        if("1".equals(item.getBrunch())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Brunch");
        }
        if("1".equals(item.getBuffet())){
            createFlag(com.fenradex.vouch365.R.drawable.buffet,"Buffet");
        }
        if("1".equals(item.getGroups())){
            createFlag(com.fenradex.vouch365.R.drawable.groups_welcome,"Groups Welcome");
        }
        if("1".equals(item.getHalal())){
            createFlag(com.fenradex.vouch365.R.drawable.halal,"Halal Food");
        }
        if("1".equals(item.getKids())){
            createFlag(com.fenradex.vouch365.R.drawable.kids_welcome,"Kids Welcome");
        }
        if("1".equals(item.getLivee())){
            createFlag(com.fenradex.vouch365.R.drawable.live_entertainment,"Live Entertainment");
        }
        if("1".equals(item.getOutc())){
            createFlag(com.fenradex.vouch365.R.drawable.outdoor_cooling,"Outdoor Cooling");
        }
        if("1".equals(item.getOuth())){
            createFlag(com.fenradex.vouch365.R.drawable.outdoor_heating,"Outdoor Heating");
        }
        if("1".equals(item.getOuts())){
            createFlag(com.fenradex.vouch365.R.drawable.outdoor_seating,"Outdoor Sitting");
        }
        if("1".equals(item.getParking())){
            createFlag(com.fenradex.vouch365.R.drawable.parking,"Parking Available");
        }
        if("1".equals(item.getPet())){
            createFlag(com.fenradex.vouch365.R.drawable.pets_allowed,"Pets Allowed");
        }
        if("1".equals(item.getSmokein())){
            // Indoor and outdoor smoking share one icon and differ only by their text.
            createFlag(com.fenradex.vouch365.R.drawable.smoking_outdoor,"Indoor Smoking");
        }
        if("1".equals(item.getSmokeout())){
            createFlag(com.fenradex.vouch365.R.drawable.smoking_outdoor,"Outdoor Smoking");
        }
        if("1".equals(item.getSmokesh())){
            createFlag(com.fenradex.vouch365.R.drawable.shisha_icon,"Sheesha Smoking");
        }
        if("1".equals(item.getSports())){
            createFlag(com.fenradex.vouch365.R.drawable.sports_screen_icon,"Sports Screening");
        }
        if("1".equals(item.getPlayarea())){
            createFlag(com.fenradex.vouch365.R.drawable.supervise_play_area,"Supervised Play Area");
        }
        if("1".equals(item.getTakeaway())){
            createFlag(com.fenradex.vouch365.R.drawable.takeaway,"Takeaway");
        }
        if("1".equals(item.getValet())){
            createFlag(com.fenradex.vouch365.R.drawable.valet_parking,"Valet Parking");
        }
        if("1".equals(item.getWheelch())){
            createFlag(com.fenradex.vouch365.R.drawable.wheelchair_accessible,"Wheelchair Accessible");
        }
        if("1".equals(item.getWifi())){
            createFlag(com.fenradex.vouch365.R.drawable.wifi,"Wi-Fi");
        }

        // Every flag from here on uses the brunch icon, as Bakery above does, so only the text
        // tells them apart.
        if("1".equals(item.getByappon())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"By Appointment only");
        }
        if("1".equals(item.getCofrie())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Couple Friendly");
        }
        if("1".equals(item.getFaciin())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Indoor Facilities");
        }
        if("1".equals(item.getFaciout())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Outdoor Facilities");
        }
        if("1".equals(item.getRefresh())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Refreshments");
        }
        if("1".equals(item.getCerti())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Certified");
        }
        if("1".equals(item.getFeonly())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Female only");
        }
        if("1".equals(item.getMaonly())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Male only");
        }
        if("1".equals(item.getAgerest())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Age Restriction");
        }
        if("1".equals(item.getAvia())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Aviation");
        }
        if("1".equals(item.getBoating())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Boating");
        }
        if("1".equals(item.getDessafari())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Desert Safari");
        }
        if("1".equals(item.getExtremes())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Extreme Sports");
        }
        if("1".equals(item.getFishing())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Fishing");
        }
        if("1".equals(item.getGolf())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Golf");
        }
        if("1".equals(item.getHeighrest())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Height Restriction");
        }
        if("1".equals(item.getHoliprog())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Holiday Programmes");
        }
        if("1".equals(item.getActin())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Indoor Activities");
        }
        if("1".equals(item.getPlayin())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Indoor Play Area");
        }
        if("1".equals(item.getMotors())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Motor Sports");
        }
        if("1".equals(item.getActout())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Outdoor Activities");
        }
        if("1".equals(item.getPlayout())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Outdoor Play Area");
        }
        if("1".equals(item.getRacqs())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Racquet Sports");
        }
        if("1".equals(item.getTeams())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Team Sports");
        }
        if("1".equals(item.getThemep())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Theme Park");
        }
        if("1".equals(item.getWaterp())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Water Park");
        }
        if("1".equals(item.getWaters())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Water Sports");
        }
        if("1".equals(item.getPickdrop())){
            createFlag(com.fenradex.vouch365.R.drawable.brunch,"Pick up/Drop off");
        }

    }



    private void createFlag(int drawable,String flagDescription){

        // Inflated with a null parent, so the layout params on the root of item_sp_flag are not
        // applied, and addView gives it the container's default params instead.
        View flagView = LayoutInflater.from(getContext()).inflate(R.layout.item_sp_flag,null,false);

        ImageView imgFlag = (ImageView) flagView.findViewById(R.id.imgFlag);
        TextView txtFlag = (TextView) flagView.findViewById(R.id.txtFlag);

        imgFlag.setImageResource(drawable);
        txtFlag.setText(flagDescription);

        // Appended in call order; updateData clears the container before each new round.
        lytSPFlags.addView(flagView);

    }

    /**
     * Runs once the map requested in onCreateView is ready. It stores the map for later updateData
     * calls, turns off all gestures so the map stays a fixed preview, and places a marker at the
     * stored provider.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setAllGesturesEnabled(false);

        // Reads whichever details were stored last, so a provider switched before the map loaded
        // is still the one shown.
        LatLng spPosition = new LatLng(Double.parseDouble(mCompanyDataDetails.getLatitude()), Double.parseDouble(mCompanyDataDetails.getLongitude()));
        googleMap.addMarker(new MarkerOptions().position(spPosition));

        // Unlike updateData, this sets zoom 16 as well as the target, and later recentring keeps
        // that zoom.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .zoom(16)
                .target(spPosition).build()));
    }


}
