package com.facebook.login;

import android.os.Parcelable;

import com.facebook.AccessToken;

/**
 * What Facebook's login screen hands back after the user agreed; its result types are visible in
 * this package only.
 */
public final class LoginResults {

    public static Parcelable success(Parcelable request, AccessToken token) {
        return LoginClient.Result.createTokenResult((LoginClient.Request) request, token);
    }
}
