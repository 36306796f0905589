/*
 * Checks where the launch activity sends the user, based on what the default shared preferences
 * hold. With neither a user id nor a PIN stored it stays and shows sign-in and register tabs. With
 * a stored user id it finishes and starts PIN setup, and once a PIN is stored as well it starts
 * the home screen.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's routing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void freshInstallShowsSignInAndRegisterTabs() {
        // With no stored user id the activity stays open and shows its own tabs instead of routing
        // away.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("SIGN IN", tabs.getTabAt(0).getText());
        assertEquals("REGISTER", tabs.getTabAt(1).getText());
        assertTrue(tabs.getTabAt(0).isSelected());
    }

    @Test
    public void signedInUserGoesToPinSetupUntilAPinIsStored() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.key_user_id, "7").commit();
        assertEquals(PinCodeActivity.class.getName(), launch().getComponent().getClassName());

        // The PIN is added on top of the user id from the first step, so both keys are stored for
        // the second launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.key_user_customerPin, "1234").commit();
        assertEquals(SliderMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    private Intent launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A routing launch finishes itself, and the intent it started is the result.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
