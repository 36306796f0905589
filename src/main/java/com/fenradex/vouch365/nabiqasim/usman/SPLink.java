/*
 * A provider's link as a label and a URL, parcelable through JsonParcelable. @SerializedName maps
 * the JSON keys label and link onto the fields sName and sUrl.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.JsonParcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A provider's link, e.g. its website or social page.
 */
public class SPLink extends JsonParcelable {
    public static final JsonCreator<SPLink> CREATOR = new JsonCreator<>(SPLink.class);

    @SerializedName("label")
    private String sName;
    @SerializedName("link")
    private String sUrl;

    public SPLink(String label, String link) {
        sName = label;
        sUrl = link;
    }

    public String getsName() {
        return sName;
    }

    public String getsUrl() {
        return sUrl;
    }
}
