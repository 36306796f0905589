package com.fenradex.vouch365.nabiqasim.usman;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.JsonParcelable;

/**
 * One outlet of a provider's brand. Each outlet is a provider of its own, with its own sp_ID.
 */
public class SPBranch extends JsonParcelable {
    public static final JsonCreator<SPBranch> CREATOR = new JsonCreator<>(SPBranch.class);

    private String sp_ID;
    private String locality;
    private String locations;
    private String latitude;
    private String longitude;

    public String getSp_ID() {
        return sp_ID;
    }

    public String getLocality() {
        return locality;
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
}
