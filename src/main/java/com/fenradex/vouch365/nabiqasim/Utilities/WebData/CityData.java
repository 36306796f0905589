package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

public class CityData {
    private String icon;
    private String name;
    private String city_ID;
    private String latitude;
    private String longitude;

    public CityData(String icon, String name, String cityId, String latitude, String longitude) {
        this.icon = icon;
        this.name = name;
        this.city_ID = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Lower case, the form the app stores the chosen city in.
     */
    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
