/*
 * Lazily builds one shared WebService and reuses it. The client logs full request and response
 * bodies and waits up to 60 seconds to connect or read. Gson is lenient.
 */
package com.fenradex.vouch365.nabiqasim.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceFactory {
    private static WebService mService;

    public static WebService getInstance() {
        // The service is built on the first call only, and later calls return the same instance.
        if (mService == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs the headers and the full body of every request and response.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.readTimeout(60, TimeUnit.SECONDS);
            client.connectTimeout(60, TimeUnit.SECONDS);
            client.addInterceptor(interceptor);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceConstant.BASE_URL)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            mService = retrofit.create(WebService.class);
        }
        return mService;
    }
}
