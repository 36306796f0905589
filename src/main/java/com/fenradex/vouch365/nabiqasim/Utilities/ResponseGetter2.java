package com.fenradex.vouch365.nabiqasim.Utilities;

import android.content.Context;

import org.json.JSONException;

/**
 * ResponseGetter for callers that already take the first listener type for another request. The
 * callers pass no data, so the request is a GET.
 */
public class ResponseGetter2 extends ResponseGetter {

    public interface OnTaskCompleted2 {
        void taskCompleted2(String response) throws JSONException;
    }

    public ResponseGetter2(Context context, String url, String data, final OnTaskCompleted2 listener, int requestCode) {
        super(context, url, data, new OnTaskCompleted() {
            @Override
            public void taskCompleted(String response) throws JSONException {
                listener.taskCompleted2(response);
            }
        }, requestCode);
    }
}
