/*
 * Caches typefaces by asset path so each font file is loaded from the assets once.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * This class is a custom font cache miss and caching custom font
 */

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed load is cached as null too. Later calls for that name return null without
            // trying again.
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }
}
