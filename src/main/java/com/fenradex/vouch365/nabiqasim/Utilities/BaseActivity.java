package com.fenradex.vouch365.nabiqasim.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenradex.vouch365.nabiqasim.retrofit.WebService;
import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceFactory;
import com.fenradex.vouch365.nabiqasim.usman.SnapAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Base of the app's screens: the shared preferences, the web service and a few helpers that the
 * screens and their adapters use.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The default shared preferences, the same file every other part of the app reads.
     */
    public SharedPreferences pref;
    public WebService mWebService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        mWebService = WebServiceFactory.getInstance();

        // Fresco must be set up once, before any SimpleDraweeView inflates. Heap buffers and the
        // Java decoders keep it off its native libraries.
        if (!Fresco.hasBeenInitialized()) {
            Context app = getApplicationContext();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true)
                    .build(), null, false);
        }
    }

    /**
     * Shows the category's logo. An unknown or null category shows the food logo.
     */
    public void setLogo(String category, ImageView imageView) {
        imageView.setImageResource(SnapAdapter.getCategoryIcon(category == null ? "" : category));
    }

    public void Popup(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The header title of a category key, e.g. "kids" is the HealthCare button's category.
     */
    public String getCategoryTitle(String category) {
        switch (category) {
            case "restaurant":
                return "FOOD";
            case "body":
                return "SALOON";
            case "leisure":
                return "LEISURE";
            case "kids":
                return "HEALTHCARE";
            case "services":
                return "SERVICES";
            case "travel":
                return "TRAVEL";
            default:
                return category.toUpperCase();
        }
    }

    /**
     * Stored cities are lower case, e.g. "karachi" is shown as "Karachi".
     */
    public String getCityName(String city) {
        if (city.isEmpty()) {
            return city;
        }
        return city.substring(0, 1).toUpperCase() + city.substring(1);
    }
}
