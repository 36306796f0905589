package com.fenradex.vouch365.nabiqasim.usman;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.JsonParcel;
import com.google.gson.annotations.SerializedName;

/**
 * A provider's link, e.g. its website or social page.
 */
public class SPLink implements Parcelable {
    public static final Creator<SPLink> CREATOR = new JsonParcel<>(SPLink.class);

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcel.write(this, dest);
    }
}
