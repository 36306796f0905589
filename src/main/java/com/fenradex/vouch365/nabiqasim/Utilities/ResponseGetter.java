package com.fenradex.vouch365.nabiqasim.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Sends a request off the main thread and hands the reply text to the listener on the main
 * thread. The data is posted as a form body; with null data the request is a plain GET. Any
 * failure, including an HTTP error status, is handed on as "".
 */
public class ResponseGetter extends AsyncTask<Void, Void, String> {

    public interface OnTaskCompleted {
        void taskCompleted(String response) throws JSONException;
    }

    /**
     * Set before execute() to show a progress dialog until the reply arrives.
     */
    public boolean dialogShouldShow;

    private Context mContext;
    private String mUrl;
    private String mData;
    private OnTaskCompleted mListener;
    private ProgressDialog mProgressDialog;

    /**
     * requestCode is kept for the callers' bookkeeping; every request is handled the same way.
     */
    public ResponseGetter(Context context, String url, String data, OnTaskCompleted listener, int requestCode) {
        mContext = context;
        mUrl = url;
        mData = data;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (dialogShouldShow) {
            mProgressDialog = ProgressDialog.show(mContext, null, "Please wait...", true, false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            if (mData != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(mData.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("ResponseGetter", mUrl + " answered " + connection.getResponseCode());
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (IOException e) {
            Log.e("ResponseGetter", "Request to " + mUrl + " failed", e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        try {
            mListener.taskCompleted(response);
        } catch (JSONException e) {
            Log.e("ResponseGetter", "Unexpected reply from " + mUrl, e);
        }
    }
}
