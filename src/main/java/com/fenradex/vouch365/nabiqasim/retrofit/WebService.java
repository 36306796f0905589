/*
 * Declares the Retrofit calls the app makes, each typed by the response class that Gson fills.
 * Every method takes its full address through @Url. An absolute URL replaces the base URL, and a
 * relative one is resolved against it. GET methods return lists or a single object, and POST
 * methods send form-encoded fields.
 */
package com.fenradex.vouch365.nabiqasim.retrofit;

import com.fenradex.vouch365.nabiqasim.SliderEnt;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CityData;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.VouchData;
import com.fenradex.vouch365.nabiqasim.usman.APIStatusResponse;
import com.fenradex.vouch365.nabiqasim.usman.CompanyDataDetails;
import com.fenradex.vouch365.nabiqasim.usman.NotificationData;
import com.fenradex.vouch365.nabiqasim.usman.SPLink;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * This interface is used to define a structure of
 * different Web service calls interaction
 * In short, this interface defines | End point
 * (Endurl) |HTTP method | Request and Response
 * Info
 */
public interface WebService {

    @GET
    Call<List<CityData>> getCityList(@Url String strURL);

    @GET
    Call<List<CompanyData>> getCompanyDataList(@Url String strURL);


    @GET
    Call<List<NotificationData>> getNotificationDataList(@Url String strURL);

    /**
     * Each map entry becomes one form field, so the caller chooses the filter keys.
     */
    @FormUrlEncoded
    @POST
    Call<List<CompanyData>> postFilterCompanyData(@Url String strURL, @FieldMap HashMap<String, String> params);

    /**
     * Sends the user and company ids as the form fields user_ID and sp_ID, and gets back a status
     * object rather than data.
     */
    @FormUrlEncoded
    @POST
    Call<APIStatusResponse> postAddToFavourites(@Url String strURL, @Field("user_ID") String userID, @Field("sp_ID") String spID);

    /**
     * Sends the messaging token with the user id under the form field names user_ID and token.
     */
    @FormUrlEncoded
    @POST
    Call<APIStatusResponse> postFCMToken(@Url String strURL, @Field("user_ID") String userID, @Field("token") String token);

    @GET
    Call<List<CompanyDataDetails>> getCompanyDataDetails(@Url String strURL);

    /**
     * Returns a single object, unlike the list-returning GET calls.
     */
    @GET
    Call<SliderEnt> getAllSliderDetails(@Url String strURL);

    @GET
    Call<List<SPLink>> getSocialUrl(@Url String strURL);

    @GET
    Call<List<VouchData>> getVouchDataList(@Url String strURL);
}
