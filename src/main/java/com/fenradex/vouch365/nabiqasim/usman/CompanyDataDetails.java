/*
 * Carries one provider's details from the server to the screens, where it travels in fragment
 * arguments as a Parcelable through JsonParcelable and its CREATOR. Nearly every value is a
 * string, coordinates and the year included, so callers convert them themselves. Only two values
 * change after loading: the favourite flag through setFavourite, and the distance through
 * setDistance, which starts at 0. The branch list nests SPBranch objects, which extend the same
 * base class.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.JsonParcelable;

import java.util.List;

/**
 * A provider's details. The amenity flags are "1" when the provider offers the amenity.
 */
public class CompanyDataDetails extends JsonParcelable {
    /**
     * The Parcelable contract needs a public static field named CREATOR. This one is tied to
     * CompanyDataDetails.class, so the object read back from a Parcel is of that class.
     */
    public static final JsonCreator<CompanyDataDetails> CREATOR = new JsonCreator<>(CompanyDataDetails.class);

    private String name;
    private String logo;
    /**
     * Kept as text like every other scalar here, so parse it before doing any arithmetic.
     */
    private String year;
    private String favourite;
    private String city;
    private String locations;
    /**
     * Latitude and longitude are strings too. Double.parseDouble throws NumberFormatException on
     * text that is not a number and NullPointerException on null, so check both before mapping or
     * measuring.
     */
    private String latitude;
    private String longitude;
    private String desc;
    /**
     * The only field with a start value and a boxed numeric type. setDistance can still store
     * null, so unboxing getDistance() into a float needs a null check.
     */
    private Float distance = 0f;
    /**
     * Each SPBranch has its own sp_ID, the kind of id that SPOffersFragment.updateData takes.
     */
    private List<SPBranch> branches;
    private String bakery;
    private String brunch;
    private String buffet;
    private String groups;
    private String halal;
    private String kids;
    private String livee;
    private String outc;
    private String outh;
    private String outs;
    private String parking;
    private String pet;
    private String smokein;
    private String smokeout;
    private String smokesh;
    private String sports;
    private String playarea;
    private String takeaway;
    private String valet;
    private String wheelch;
    private String wifi;
    private String byappon;
    private String cofrie;
    private String faciin;
    private String faciout;
    private String refresh;
    private String certi;
    private String feonly;
    private String maonly;
    private String agerest;
    private String avia;
    private String boating;
    private String dessafari;
    private String extremes;
    private String fishing;
    private String golf;
    private String heighrest;
    private String holiprog;
    private String actin;
    private String playin;
    private String motors;
    private String actout;
    private String playout;
    private String racqs;
    private String teams;
    private String themep;
    private String waterp;
    private String waters;
    private String pickdrop;

    public String getName() {
        return name;
    }

    /**
     * Absolute image URL.
     */
    public String getLogo() {
        return logo;
    }

    public String getYear() {
        return year;
    }

    /**
     * "1" when the provider is one of the user's favourites, else "0".
     */
    public String getFavourite() {
        return favourite;
    }

    /**
     * Changes only this object; nothing in this class sends the new value to the server.
     */
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getCity() {
        return city;
    }

    /**
     * The address.
     */
    public String getLocations() {
        return locations;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Kilometres from the user; 0 when unknown.
     */
    public Float getDistance() {
        return distance;
    }

    /**
     * Takes a value the caller has computed; nothing here derives it from latitude and longitude.
     */
    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * Every outlet of the provider's brand, this one included.
     */
    public List<SPBranch> getBranches() {
        return branches;
    }

    public String getBakery() {
        return bakery;
    }

    public String getBrunch() {
        return brunch;
    }

    public String getBuffet() {
        return buffet;
    }

    public String getGroups() {
        return groups;
    }

    public String getHalal() {
        return halal;
    }

    public String getKids() {
        return kids;
    }

    public String getLivee() {
        return livee;
    }

    public String getOutc() {
        return outc;
    }

    public String getOuth() {
        return outh;
    }

    public String getOuts() {
        return outs;
    }

    public String getParking() {
        return parking;
    }

    public String getPet() {
        return pet;
    }

    public String getSmokein() {
        return smokein;
    }

    public String getSmokeout() {
        return smokeout;
    }

    public String getSmokesh() {
        return smokesh;
    }

    public String getSports() {
        return sports;
    }

    public String getPlayarea() {
        return playarea;
    }

    public String getTakeaway() {
        return takeaway;
    }

    public String getValet() {
        return valet;
    }

    public String getWheelch() {
        return wheelch;
    }

    public String getWifi() {
        return wifi;
    }

    public String getByappon() {
        return byappon;
    }

    public String getCofrie() {
        return cofrie;
    }

    public String getFaciin() {
        return faciin;
    }

    public String getFaciout() {
        return faciout;
    }

    public String getRefresh() {
        return refresh;
    }

    public String getCerti() {
        return certi;
    }

    public String getFeonly() {
        return feonly;
    }

    public String getMaonly() {
        return maonly;
    }

    public String getAgerest() {
        return agerest;
    }

    public String getAvia() {
        return avia;
    }

    public String getBoating() {
        return boating;
    }

    public String getDessafari() {
        return dessafari;
    }

    public String getExtremes() {
        return extremes;
    }

    public String getFishing() {
        return fishing;
    }

    public String getGolf() {
        return golf;
    }

    public String getHeighrest() {
        return heighrest;
    }

    public String getHoliprog() {
        return holiprog;
    }

    public String getActin() {
        return actin;
    }

    public String getPlayin() {
        return playin;
    }

    public String getMotors() {
        return motors;
    }

    public String getActout() {
        return actout;
    }

    public String getPlayout() {
        return playout;
    }

    public String getRacqs() {
        return racqs;
    }

    public String getTeams() {
        return teams;
    }

    public String getThemep() {
        return themep;
    }

    public String getWaterp() {
        return waterp;
    }

    public String getWaters() {
        return waters;
    }

    public String getPickdrop() {
        return pickdrop;
    }
}
