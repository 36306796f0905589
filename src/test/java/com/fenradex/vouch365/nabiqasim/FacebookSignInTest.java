/*
 * Runs the Facebook button on RegisterFragment through to a server sign-in under Robolectric. The
 * login activity the SDK starts is answered with a result holding a token built in the test.
 * GraphRequest.executeAsync is shadowed to answer at once with a fixed profile. The test then
 * expects a stored user id, the login type "Facebook", the profile's first name and the start of
 * PinCodeActivity.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResults;
import com.fenradex.vouch365.nabiqasim.Fragments.RegisterFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Facebook's login result reaches RegisterFragment's callback, and the Graph profile signs
 * the user in through the server. Facebook cannot be reached here, so the test hands the app what
 * Facebook's login screen and Graph API would return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookSignInTest.GraphApi.class)
public class FacebookSignInTest {

    @Implements(GraphRequest.class)
    public static class GraphApi {
        /**
         * Static so the test can set the profile before any request runs; executeAsync reads it
         * without a null check.
         */
        static JSONObject me;

        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Calls the request's callback synchronously, with a null connection and the profile
            // as both raw text and a JSON object.
            request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            // No task is started, so any caller using the returned task gets null.
            return null;
        }
    }

    @Test
    public void graphProfileSignsTheUserInThroughTheServer() throws Exception {
        StandIn.setUp();
        String email = StandIn.newEmail();
        GraphApi.me = new JSONObject().put("id", "10").put("name", "Ali Raza").put("first_name", "Ali")
                .put("last_name", "Raza").put("email", email).put("gender", "male");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vpLogin)).setCurrentItem(1);

        // The click makes the SDK start its login activity for a result, which Robolectric records
        // rather than runs.
        RegisterFragment.getInstance().requireView().findViewById(R.id.lblRegisterWithFb).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Reads back the SDK's own request from the recorded intent, so the result built below
        // answers that same request.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for the app's Facebook id and user "10", the same id as the Graph profile,
        // carrying the public_profile and email permissions.
        AccessToken token = new AccessToken("token", activity.getString(R.string.facebook_app_id), "10",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Delivers an OK result as the login screen would. LoginResults builds it from inside the
        // SDK's package, where the result type is reachable.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", LoginResults.success(request, token)));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        StandIn.waitFor("the sign-in", () -> !prefs.getString(AppConstants.key_user_id, "").isEmpty());
        // The first name comes from the profile's first_name, which shows that the Graph reply
        // reached the sign-in.
        assertEquals("Facebook", prefs.getString(AppConstants.key_user_login, ""));
        assertEquals("Ali", prefs.getString(AppConstants.key_user_fname, ""));
        assertEquals(PinCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
