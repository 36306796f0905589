package com.fenradex.vouch365.nabiqasim.Utilities;

import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceConstant;

/**
 * Preference keys, and the URLs of the requests sent through ResponseGetter and the favourites
 * calls. All URLs live on the backend's host.
 */
public class AppConstants {
    public static final String key_user_id = "user_id";
    public static final String key_user_session = "user_session";
    public static final String key_user_fname = "user_fname";
    public static final String key_user_lname = "user_lname";
    public static final String key_user_customerPin = "user_customer_pin";
    public static final String key_user_login = "user_login";
    /**
     * Stored with putInt: 1 for an active membership, anything else locks the offers.
     */
    public static final String key_user_active = "user_active";
    /**
     * "1" for a premium member, "0" otherwise.
     */
    public static final String key_user_premium = "user_premium";
    /**
     * The chosen city, lower case. Other screens read the same key as the literal "city".
     */
    public static final String key_CITY = "city";
    public static final String key_newYear = "new_year";

    public static final String SignUp = WebServiceConstant.BASE_URL + "user/signup";
    public static final String SignIn = WebServiceConstant.BASE_URL + "user/signin";
    public static final String Social_SignIn = WebServiceConstant.BASE_URL + "user/social";
    public static final String Au_Verify = WebServiceConstant.BASE_URL + "user/verify";
    public static final String Update_Profile = WebServiceConstant.BASE_URL + "user/update";
    public static final String Redemption_History = WebServiceConstant.BASE_URL + "user/redemptions";
    public static final String Redeem = WebServiceConstant.BASE_URL + "voucher/redeem";
    public static final String Add_Fav = WebServiceConstant.BASE_URL + "api/fav/add";
    public static final String Remove_Fav = WebServiceConstant.BASE_URL + "api/fav/remove";
}
