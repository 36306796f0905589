/*
 * Tests the profile, redemption history and instruction screens, each reached by clicking a menu
 * item on the home screen. openFromMenu() takes the intent the home screen started and builds that
 * activity from it, because Robolectric records started activities instead of launching them. The
 * profile tests first seed a saved profile on the server, then compare the screen and a save with
 * what the server's verify reply holds.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/**
 * My Information, Redemption History and the instructions, each opened from
 * the home screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Sign-in JSON of the current test's user; profileOnServer reads its sessionID.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    private <T extends Activity> T openFromMenu(int item, Class<T> type) {
        SliderMainActivity home = StandIn.openHome().get();
        assertTrue(shadowOf(home).clickMenuItem(item));
        // Robolectric only records the intent the menu click started, so the target activity is
        // built from that intent, with its extras, and set up here.
        return Robolectric.buildActivity(type, StandIn.started(home, type)).setup().get();
    }

    private JSONObject profileOnServer() throws Exception {
        // The verify reply is the server's current profile for this session; tests parse it again
        // after a save to see the saved values.
        return new JSONObject(StandIn.post("user/verify", "sessionID", user.getString("sessionID")));
    }

    /** A user whose profile was saved before, with a phone and a birth date. */
    private MyInformationActivity openProfile() throws Exception {
        user = StandIn.signIn(false, "1234");
        // Seeds the profile before the screen opens, reusing the email the server already holds so
        // that only the other fields change.
        StandIn.post("user/update", "email", profileOnServer().getString("email"), "user_ID", user.getString("user_ID"),
                "fname", "Sara", "lname", "Khan", "gender", "male", "phone", "03001234567", "dob", "1990-4-2", "sub_ent", "1", "sub_3rd", "0");
        MyInformationActivity info = openFromMenu(R.id.action_my_information, MyInformationActivity.class);
        // The fields fill in only after the screen's own request answers, so the test waits for
        // the first name.
        StandIn.waitFor("the profile", () -> text(info, R.id.fname).equals("Sara"));
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsLoadedEditedAndSaved() throws Exception {
        MyInformationActivity info = openProfile();
        JSONObject server = profileOnServer();
        assertEquals("Khan", text(info, R.id.lname));
        assertEquals(server.getString("email"), text(info, R.id.email));
        assertEquals("03001234567", text(info, R.id.phoneNumber));
        // The membership date arrives as yyyy-MM-dd and is shown as dd MMM yyyy; it is formatted
        // here with the default locale to match.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(server.getString("membership"))),
                text(info, R.id.validate));

        ((EditText) info.findViewById(R.id.fname)).setText("Sana");
        info.findViewById(R.id.dateOfbirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so index 2 is shown as month 3, and the field pads
        // neither the month nor the day with a zero.
        picker.updateDate(2001, 2, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-3-5", text(info, R.id.dateOfbirth));

        info.findViewById(R.id.register).performClick();
        // A successful save finishes the screen, and the checks after it need the save to be
        // complete.
        StandIn.waitFor("the saved profile", info::isFinishing);
        // The new first name is written both to the default preferences and to the server, and the
        // changed birth date to the server.
        assertEquals("Sana", PreferenceManager.getDefaultSharedPreferences(info).getString(AppConstants.key_user_fname, ""));
        assertEquals("Sana", profileOnServer().getString("fname"));
        assertEquals("2001-3-5", profileOnServer().getString("dob"));
    }

    @Test
    public void saveSendsNothingWithAnEmptyFieldOrOffline() throws Exception {
        MyInformationActivity info = openProfile();
        // The latest dialog before saving is kept; if a save sent a request, a newer dialog would
        // be the latest, which assertSame would catch.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        ((EditText) info.findViewById(R.id.fname)).setText("");
        info.findViewById(R.id.register).performClick();
        // An empty first name sets an error on the field and stops the save.
        assertEquals("First Name is required!", ((EditText) info.findViewById(R.id.fname)).getError().toString());
        assertSame("a request was sent", lastDialog, ShadowDialog.getLatestDialog());

        ((EditText) info.findViewById(R.id.fname)).setText("Sana");
        // With no active network the save shows the connection alert instead of sending anything,
        // and the screen stays open.
        shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        info.findViewById(R.id.register).performClick();
        assertEquals("Internet Connection is disable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(info.isFinishing());
    }

    @Test
    public void historyShowsTheMessageUntilTheUserRedeems() throws Exception {
        user = StandIn.signIn(true, "1234");
        RedemptionHistoryActivity empty = openFromMenu(R.id.action_redemption_history, RedemptionHistoryActivity.class);
        // Before any redemption the history shows its message; both its visibility and its text
        // are awaited.
        StandIn.waitFor("the empty history", () -> empty.findViewById(R.id.txtredeemMsg).getVisibility() == View.VISIBLE
                && text(empty, R.id.txtredeemMsg).equals("No Redemption Found!"));

        // The redemption reply carries the reference code that the history row must show.
        String ref = new JSONObject(StandIn.post("voucher/redeem", "pin", "4821", "vc_ID", "5001",
                "user_ID", user.getString("user_ID"), "sp_ID", "101", "savings", "1200")).getString("ref_code");
        // A new history screen is opened, because the earlier one loaded before the redemption
        // existed.
        RedemptionHistoryActivity history = openFromMenu(R.id.action_redemption_history, RedemptionHistoryActivity.class);
        ListView list = history.findViewById(R.id.listView);
        StandIn.waitFor("the history", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.txtredeemMsg).getVisibility());
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Spice Route Clifton", ((TextView) row.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Reference Code: " + ref, ((TextView) row.findViewById(R.id.referenceCode)).getText().toString());
        // The amount is the redemption's savings with an Rs prefix.
        assertEquals("Rs 1200", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void instructionsStepForwardAndBackToFinish() throws Exception {
        user = StandIn.signIn(false, "1234");
        PreInstructionActivity guide = openFromMenu(R.id.action_instructions, PreInstructionActivity.class);
        Button next = guide.findViewById(R.id.next);
        assertEquals("DISCOVER", text(guide, R.id.txtHeading));
        // Each Next click moves forward one page, over four pages in all, starting at DISCOVER.
        for (String heading : new String[]{"EXPLORE", "PROFILE", "REDEEM"}) {
            next.performClick();
            assertEquals(heading, text(guide, R.id.txtHeading));
        }
        assertEquals("Redeeming your offers is quick and simple. Enter you PIN to start the process.", text(guide, R.id.txtDesc));
        // On the last page the Next button reads Finish; Back from there returns to PROFILE and
        // sets the label back to Next.
        assertEquals("Finish", next.getText().toString());
        guide.findViewById(R.id.back).performClick();
        assertEquals("PROFILE", text(guide, R.id.txtHeading));
        assertEquals("Next", next.getText().toString());

        next.performClick();
        assertEquals("Finish", next.getText().toString());
        // Next on the last page finishes the guide instead of moving on.
        next.performClick();
        assertTrue(guide.isFinishing());
    }
}
