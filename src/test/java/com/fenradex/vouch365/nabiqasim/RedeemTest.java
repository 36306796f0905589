/*
 * Covers the voucher dialog reached by tapping a row in the provider's offers list. A member
 * enters their own PIN, then the branch's PIN, and the backend answers with a reference code. Rows
 * are found by voucher name through the adapter's VouchData items, and the dialog is the latest
 * one Robolectric recorded. Typing goes into the dialog's R.id.dummy EditText, and its message
 * text shows which PIN it wants next. Further tests cover wrong PINs, a delivery voucher confirmed
 * without PINs, and the Purchase path for expired vouchers and non-members.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.VouchData;
import com.fenradex.vouch365.nabiqasim.usman.SPOffersFragment;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Redeeming a voucher in BrandDialog, opened from the provider's offers tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    /**
     * Same per-test preparation as the provider tests: shared fragment instances unset, backend
     * reachable, and Retrofit callbacks on the main looper.
     */
    @Before
    public void setUp() {
        StandIn.setUp();
    }

    /**
     * Matches on the adapter item's name and then returns child i. That works because
     * populateItems has made one child per item in adapter order. An unknown name fails with an
     * AssertionError that names the voucher.
     */
    private static View row(ServiceProviderActivity activity, String voucher) {
        ListView list = StandIn.page(activity, SPOffersFragment.class).findViewById(R.id.lstVouchers);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((VouchData) list.getAdapter().getItem(i)).getName().equals(voucher)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No voucher " + voucher);
    }

    private static String validity(ServiceProviderActivity activity, String voucher) {
        return ((TextView) row(activity, voucher).findViewById(R.id.deal_Validate)).getText().toString();
    }

    /**
     * Clicks with the row's own position so the listener gets the matching item. The result is
     * whatever dialog was shown last, which is an earlier dialog if the tap opened none.
     */
    private static Dialog tap(ServiceProviderActivity activity, String voucher) {
        View row = row(activity, voucher);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types four digits into the PIN field and waits for the dialog's message to read {@code then}. */
    private static void pin(Dialog dialog, String digits, String then) {
        ((EditText) dialog.findViewById(R.id.dummy)).setText(digits);
        // The dialog's message is the only sign the test reads that the digits were taken.
        StandIn.waitFor("\"" + then + "\"", () -> text(dialog, R.id.message).equals(then));
    }

    @Test
    public void redeemTakesTheCustomerPinThenTheProvidersPin() throws Exception {
        // signIn stores the hash of 1234 as the customer PIN that the dialog checks.
        StandIn.signIn(true, "1234");
        ServiceProviderActivity activity = StandIn.openProvider(null, "101");
        Dialog dialog = tap(activity, "Buy 1 Get 1 Main Course");
        // A member sees REDEEM on a valid voucher.
        assertEquals("REDEEM", text(dialog, R.id.redeem_button));

        dialog.findViewById(R.id.redeem_button).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll).getVisibility());
        assertEquals("Please Enter Your PIN", text(dialog, R.id.message));
        // After a correct customer PIN the dialog asks for the branch PIN.
        pin(dialog, "1234", "Please Enter Service Provider Pin");
        ((EditText) dialog.findViewById(R.id.dummy)).setText("4821");
        // 4821 is the branch PIN the backend accepts for provider 101, the same one ProviderTest
        // posts. The code appears only after the server replies.
        StandIn.waitFor("the reference code", () -> !text(dialog, R.id.referenceCode).isEmpty());
        String code = text(dialog, R.id.referenceCode);
        assertTrue(code, code.matches("[A-Z0-9]{8}"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_done).getVisibility());
        // The offers row updates to "Already Redeemed" while the dialog is still open.
        assertEquals("Already Redeemed", validity(activity, "Buy 1 Get 1 Main Course"));

        // used now, so it offers a purchase instead
        dialog.findViewById(R.id.doneBtn).performClick();
        // Once used, the same voucher offers Purchase.
        assertEquals("Purchase", text(tap(activity, "Buy 1 Get 1 Main Course"), R.id.redeem_button));

        RedemptionHistoryActivity history = Robolectric.buildActivity(RedemptionHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listView);
        StandIn.waitFor("the history", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // The user is new to this test, so the history holds exactly this one redemption.
        assertEquals(1, list.getChildCount());
        assertEquals("Spice Route Clifton", ((TextView) list.getChildAt(0).findViewById(R.id.companyName)).getText().toString());
        assertEquals("Buy 1 Get 1 Main Course", ((TextView) list.getChildAt(0).findViewById(R.id.vouchName)).getText().toString());
        assertEquals("Reference Code: " + code, ((TextView) list.getChildAt(0).findViewById(R.id.referenceCode)).getText().toString());
    }

    @Test
    public void wrongPinsAreRefused() throws Exception {
        StandIn.signIn(true, "1234");
        ServiceProviderActivity activity = StandIn.openProvider(null, "101");
        Dialog dialog = tap(activity, "20% off Family Platter");
        dialog.findViewById(R.id.redeem_button).performClick();

        // A wrong customer PIN keeps the dialog on the customer step, so 1234 still works next.
        pin(dialog, "9999", "Pin is not correct");
        pin(dialog, "1234", "Please Enter Service Provider Pin");
        // the other branch's PIN
        ((EditText) dialog.findViewById(R.id.dummy)).setText("5930");
        StandIn.waitFor("the server's refusal", () -> {
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            return popup != null && popup.isShowing()
                    && "Incorrect service provider PIN".equals(String.valueOf(shadowOf(popup).getMessage()));
        });
        assertEquals("", text(dialog, R.id.referenceCode));
        // A refused PIN leaves no reference code, and the voucher remains valid.
        assertEquals("Valid Until 31 Dec 2027", validity(activity, "20% off Family Platter"));

        // the provider may try again
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) dialog.findViewById(R.id.dummy)).setText("4821");
        StandIn.waitFor("the reference code", () -> !text(dialog, R.id.referenceCode).isEmpty());
        assertEquals("Already Redeemed", validity(activity, "20% off Family Platter"));
    }

    @Test
    public void deliveryVouchersRedeemAfterAConfirmationWithoutPins() throws Exception {
        StandIn.signIn(true, "1234");
        // Provider 103 is opened on the "premium" tab.
        ServiceProviderActivity activity = StandIn.openProvider("premium", "103");
        Dialog dialog = tap(activity, "Buy 1 Get 1 Croissant");

        // Delivery vouchers show a confirmation dialog and keep the PIN area gone.
        dialog.findViewById(R.id.redeem_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to redeem this voucher.\nNo PIN will be required.", text(confirm, R.id.txtmessage));
        assertEquals(View.GONE, dialog.findViewById(R.id.ll).getVisibility());
        confirm.findViewById(R.id.boxbtnYes).performClick();

        StandIn.waitFor("the reference code", () -> !text(dialog, R.id.referenceCode).isEmpty());
        assertEquals("Already Redeemed", validity(activity, "Buy 1 Get 1 Croissant"));
    }

    @Test
    public void expiredOrIneligibleVouchersOfferPurchaseAndRulesOfUseOpen() throws Exception {
        StandIn.signIn(true, "1234");
        ServiceProviderActivity activity = StandIn.openProvider(null, "101");
        // Free Dessert's date is past, so even a member gets Purchase.
        Dialog expired = tap(activity, "Free Dessert");
        Button button = expired.findViewById(R.id.redeem_button);
        assertEquals("Purchase", button.getText().toString());
        button.performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderMainActivity.class.getName(), buy.getComponent().getClassName());
        // Purchase sends the user to the home screen with action "buy".
        assertEquals("buy", buy.getAction());

        expired.findViewById(R.id.btnRulesOfUse).performClick();
        // LicenseActivity is built from the intent the rules button started, so the heading and
        // text come from that intent.
        LicenseActivity rules = Robolectric.buildActivity(LicenseActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Rules Of Use", ((TextView) rules.findViewById(R.id.txtHeading)).getText().toString());
        assertTrue(((TextView) rules.findViewById(R.id.txtContent)).getText().toString().startsWith("1. Vouch 365 Members"));

        // a user without a membership gets Purchase on a valid voucher
        StandIn.signIn(false, "1234");
        activity = StandIn.openProvider(null, "101");
        assertEquals("Purchase", text(tap(activity, "Buy 1 Get 1 Main Course"), R.id.redeem_button));
    }
}
