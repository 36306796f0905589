package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a Gson model as its JSON text, the same form it arrives in from the server, so the
 * models need no field-by-field parcel code.
 */
public class JsonParcel<T> implements Parcelable.Creator<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> mType;

    public JsonParcel(Class<T> type) {
        mType = type;
    }

    public static void write(Object model, Parcel dest) {
        dest.writeString(GSON.toJson(model));
    }

    @Override
    public T createFromParcel(Parcel source) {
        return GSON.fromJson(source.readString(), mType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(mType, size);
    }
}
