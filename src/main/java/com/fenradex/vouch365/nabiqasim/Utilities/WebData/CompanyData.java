package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

/**
 * A provider row of the offer lists. Screens opened from a slide or a notification get one that
 * carries only sp_ID, so the distance defaults to 0 rather than null.
 */
public class CompanyData extends JsonParcelable {
    public static final JsonCreator<CompanyData> CREATOR = new JsonCreator<>(CompanyData.class);

    public String sp_ID;
    public String category;
    private String name;
    private String logo;
    private String locality;
    private String latitude;
    private String longitude;
    private Float distance = 0f;
    private boolean favorite;

    public CompanyData() {
    }

    public String getSp_ID() {
        return sp_ID;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /**
     * Absolute image URL.
     */
    public String getLogo() {
        return logo;
    }

    public String getLocality() {
        return locality;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Kilometres from the user; 0 when unknown.
     */
    public Float getDistance() {
        return distance;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
