package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A Gson model parcelled as its JSON text, the same form it arrives in from the server, so the
 * models need no field-by-field parcel code. Each model names a JsonCreator for its own class.
 */
public abstract class JsonParcelable implements Parcelable {
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    public static class JsonCreator<T> implements Parcelable.Creator<T> {
        private final Class<T> mType;

        public JsonCreator(Class<T> type) {
            mType = type;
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
}
