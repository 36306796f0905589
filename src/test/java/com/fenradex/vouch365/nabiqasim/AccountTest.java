/*
 * Drives LoginActivity's register and sign-in tabs, LicenseActivity and PinCodeActivity under
 * Robolectric. The tests check field validation, register followed by sign-in, the server's
 * refusal of a wrong password and PIN confirmation. Each test starts from StandIn.setUp and a
 * freshly built LoginActivity, then reads the default SharedPreferences to see what sign-in or PIN
 * setup stored. Replies arrive asynchronously, so steps that depend on them poll with
 * StandIn.waitFor instead of asserting at once. Views are found through view(), which searches the
 * page chosen by onRegisterTab or onSignInTab, or else the whole window.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenradex.vouch365.nabiqasim.Fragments.RegisterFragment;
import com.fenradex.vouch365.nabiqasim.Fragments.SignInFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Register, sign in, the PIN setup and the licence text.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private LoginActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before the activity is built, so whatever it prepares is in place when
        // LoginActivity starts.
        StandIn.setUp();
        // The tests read what sign-in and PIN setup stored from these default preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its views and tabs exist
        // before any test step.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both tabs hold an email and a password field, so views are looked up in one tab's fragment.
     */
    private View page = null;

    private <T extends View> T view(int id) {
        // Falls back to the whole window when no tab is chosen. Once page is set, ids that exist
        // only in the other tab are not found.
        return (page != null ? page : activity.getWindow().getDecorView()).findViewById(id);
    }

    private void onRegisterTab() {
        ((ViewPager) activity.findViewById(R.id.vpLogin)).setCurrentItem(1);
        // Index 1 is the register tab. requireView throws if the fragment has no view yet.
        page = RegisterFragment.getInstance().requireView();
    }

    private void onSignInTab() {
        // No pager move is needed, since index 0, the sign-in tab, is the one shown at start.
        page = SignInFragment.getInstance().requireView();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void registerThenSignInWithTheFilledCredentials() {
        onRegisterTab();
        // Taken fresh from StandIn so this run's sign-up does not collide with an account from an
        // earlier run.
        String email = StandIn.newEmail();

        // date picker
        view(R.id.txtdob).performClick();
        // The click on txtdob opens a DatePickerDialog, which is then the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is January. The field below shows it as 1, with neither month nor day
        // zero-padded.
        picker.updateDate(2000, 0, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click callback run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-1-5", ((EditText) view(R.id.txtdob)).getText().toString());

        type(R.id.txtFirstName, "Sara");
        type(R.id.txtLastName, "Khan");
        type(R.id.txtEmail, email);
        type(R.id.txtPassword, "secret1");
        type(R.id.txtConfirmPassword, "secret1");
        view(R.id.tglPass).performClick();
        // The toggle reveals the password, so the field no longer uses
        // PasswordTransformationMethod.
        assertFalse(((EditText) view(R.id.txtPassword)).getTransformationMethod() instanceof PasswordTransformationMethod);

        // the city sheet lists the server's cities; the tapped one is taken on Done
        view(R.id.lytCitySpinner).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView cities = sheet.findViewById(R.id.bottomls);
        // The sheet's list fills only once the city reply arrives, so the test waits for its three
        // rows before tapping one.
        StandIn.waitFor("the city list", () -> cities.getAdapter().getCount() == 3);
        // populateItems makes the ListView create its row views so that findItemContainingText can
        // search them.
        shadowOf(cities).populateItems();
        shadowOf(cities).findItemContainingText("lahore").performClick();
        sheet.findViewById(R.id.btnDone).performClick();
        // The label shows the capitalised name, while the stored city keeps the lower-case one, as
        // checked after sign-in.
        assertEquals("Lahore", ((TextView) view(R.id.spinnerApplyFilterCity)).getText().toString());

        ((CheckBox) view(R.id.chk_TermsAndCondition)).setChecked(true);
        view(R.id.lyRegister).performClick();
        // Polls until an alert whose message starts with "Registration successful" is shown; any
        // other alert keeps the wait going.
        StandIn.waitFor("the sign-up reply", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Registration successful"));
        // Confirming this alert leads back to the sign-in tab with its fields filled, as the
        // asserts below check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitFor("the sign-in tab", () -> SignInFragment.getInstance().getView() != null);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vpLogin)).getCurrentItem());
        onSignInTab();
        assertEquals(email, ((EditText) view(R.id.txtEmail)).getText().toString());
        assertEquals("secret1", ((EditText) view(R.id.txtPassword)).getText().toString());

        view(R.id.btnSignIn).performClick();
        // Sign-in counts as finished once a user id is stored.
        StandIn.waitFor("the sign-in", () -> !prefs.getString(AppConstants.key_user_id, "").isEmpty());
        assertEquals("lahore", prefs.getString(AppConstants.key_CITY, ""));
        assertEquals("Sara", prefs.getString(AppConstants.key_user_fname, ""));
        // A new account is stored as inactive (0) and not premium ("0"). The -1 default shows the
        // key was actually written.
        assertEquals(0, prefs.getInt(AppConstants.key_user_active, -1));
        assertEquals("0", prefs.getString(AppConstants.key_user_premium, ""));
        assertEquals(PinCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecksTheFieldsAndTheTerms() {
        onRegisterTab();
        CheckBox terms = view(R.id.chk_TermsAndCondition);

        terms.setChecked(true);
        // Ticking the terms runs validation first. With an empty form the box is unticked again
        // and the first-name error appears.
        assertFalse(terms.isChecked());
        assertEquals("First Name is required!", ((EditText) view(R.id.txtFirstName)).getError().toString());
        type(R.id.txtFirstName, "Sara");
        type(R.id.txtLastName, "Khan");
        type(R.id.txtdob, "2000-1-5");
        // Every other field is now valid, so the email format is the only failure left.
        type(R.id.txtEmail, "not-an-email");
        terms.setChecked(true);
        assertFalse(terms.isChecked());
        assertEquals("Email is not valid!", ((EditText) view(R.id.txtEmail)).getError().toString());

        // Pressing register without the terms ticked shows a dialog whose lblMessage holds the
        // licence acceptance text.
        view(R.id.lyRegister).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lblMessage);
        assertEquals(activity.getString(R.string.LicenseAcceptenace), message.getText().toString());

        view(R.id.lblEndUserAgreement).performClick();
        Intent eula = shadowOf(activity).getNextStartedActivity();
        // The link's intent is only recorded, so the test builds LicenseActivity from it to check
        // the screen it opens.
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, eula).setup().get();
        assertEquals("End User License Agreement", ((TextView) license.findViewById(R.id.txtHeading)).getText().toString());
        assertTrue(((TextView) license.findViewById(R.id.txtContent)).getText().toString().startsWith("Last Modified"));
    }

    @Test
    public void signInShowsTheServersRefusalAndEmptyFieldErrors() throws Exception {
        onSignInTab();
        // Pressing sign-in with empty fields flags the email first.
        view(R.id.btnSignIn).performClick();
        assertEquals("Email is required!", ((EditText) view(R.id.txtEmail)).getError().toString());

        String email = StandIn.newEmail();
        // Creates the account first, so the refusal below concerns the password alone.
        StandIn.post("user/signup", "email", email, "password", "secret1", "fname", "Sara", "lname", "Khan");
        type(R.id.txtEmail, email);
        type(R.id.txtPassword, "wrong-password");
        view(R.id.btnSignIn).performClick();
        StandIn.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid email or password".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // On refusal nothing is stored and no next activity starts.
        assertEquals("", prefs.getString(AppConstants.key_user_id, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pinIsConfirmedBeforeItIsStored() {
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        EditText dummy = pin.findViewById(R.id.dummy);
        TextView message = pin.findViewById(R.id.message1);

        // Four digits in the dummy field complete the first entry and move to the confirmation
        // step.
        dummy.setText("1234");
        StandIn.waitFor("the confirmation step", () -> message.getText().toString().startsWith("Please Confirm"));
        // A different second entry is rejected, and nothing is stored yet.
        dummy.setText("4321");
        StandIn.waitFor("the mismatch", () -> message.getText().toString().equals("InCorrect Pin Please Re-Enter!"));
        assertEquals("", prefs.getString(AppConstants.key_user_customerPin, ""));

        // The confirmation step still expects the first PIN, so re-entering it stores the PIN.
        dummy.setText("1234");
        StandIn.waitFor("the stored PIN", () -> !prefs.getString(AppConstants.key_user_customerPin, "").isEmpty());
        // only its hash is kept, the one that redeeming checks an entry against
        String stored = prefs.getString(AppConstants.key_user_customerPin, "");
        assertNotEquals("1234", stored);
        // The expected value comes from hashPin itself, so the test follows that method rather
        // than a fixed digest.
        assertEquals(PinCodeActivity.hashPin("1234"), stored);
        assertEquals(SliderMainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }
}
