/*
 * Holds the Retrofit base URL, which must end with a slash.
 */
package com.fenradex.vouch365.nabiqasim.retrofit;

public class WebServiceConstant {
    public static final String BASE_URL = "https://offers-app.example/";
}
