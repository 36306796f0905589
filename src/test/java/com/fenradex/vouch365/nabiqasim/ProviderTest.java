/*
 * Drives the provider screen end to end under Robolectric, against the backend that StandIn
 * reaches over HTTP. Each test signs in a fresh user and opens a restaurant by tapping its row in
 * the offer list. It then reads views from the screen's two pages and from the dialogs the screen
 * shows. ListViews get populateItems first, so getChildAt has row views to return. Replies from
 * the network arrive on the main looper, so every check that depends on them goes through
 * StandIn.waitFor, which idles that looper until the condition holds or twenty seconds pass.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.usman.BranchSelectionDialog;
import com.fenradex.vouch365.nabiqasim.usman.SPDetailsFragment;
import com.fenradex.vouch365.nabiqasim.usman.SPOffersFragment;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.SocialSelectionDialog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The provider screen, its details tab and its offers tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    /**
     * Throws ClassCastException when the view under that id is not a TextView, and
     * NullPointerException when the id is absent from the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the labels in child order of the details page's flag layout, and an empty list when
     * it has no children. page returns null until the details fragment exists, so call this only
     * after openProvider or a waitFor has seen the page.
     */
    private static List<String> flags(ServiceProviderActivity activity) {
        LinearLayout layout = StandIn.page(activity, SPDetailsFragment.class).findViewById(R.id.lytSPFlags);
        List<String> flags = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            flags.add(text(layout.getChildAt(i), R.id.txtFlag));
        }
        return flags;
    }

    /** Each voucher row as "name: validity". */
    private static List<String> vouchers(ServiceProviderActivity activity) {
        // Without populateItems the list has no child views yet, and the loop would return an
        // empty list even when the adapter holds vouchers.
        ListView list = StandIn.page(activity, SPOffersFragment.class).findViewById(R.id.lstVouchers);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.deal) + ": " + text(list.getChildAt(i), R.id.deal_Validate));
        }
        return rows;
    }

    private static int favouriteIcon(ServiceProviderActivity activity) {
        // Reads the resource id the button's drawable was created from. Comparing it with
        // icon_favorite_on or icon_favorite_off tells the favourite state without inspecting
        // pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.btnFav)).getDrawable()).getCreatedFromResId();
    }

    /** The list of a framework DialogFragment shown by the activity. */
    private static ListView dialogList(ServiceProviderActivity activity, Class<? extends DialogFragment> type, int listId) {
        // The lookup relies on the activity adding the dialog fragment under its full class name
        // as tag. It waits until the dialog is actually showing, because getDialog is null before
        // the fragment's dialog is created.
        StandIn.waitFor(type.getSimpleName(), () -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName());
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
        });
        // Looks the fragment up again, because the waited-for lambda keeps no reference. After a
        // recreate this returns the instance restored into the new activity.
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName())).getDialog();
        ListView list = dialog.findViewById(listId);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void providerShowsItsDetailsVouchersAndLinks() throws Exception {
        JSONObject user = StandIn.signIn(true, "1234");
        // Redeems voucher 5001 directly on the backend with branch PIN 4821 before the screen
        // opens. This makes the first offer row read "Already Redeemed".
        StandIn.post("voucher/redeem", "pin", "4821", "vc_ID", "5001", "user_ID", user.getString("user_ID"), "sp_ID", "101", "savings", "1200");
        ServiceProviderActivity activity = StandIn.openProvider(null, "101");

        assertEquals("Spice Route Clifton", text(activity.getWindow().getDecorView(), R.id.txtSPName));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The offers page is tab 0 and the details page is tab 1.
        assertEquals("OFFERS", tabs.getTabAt(0).getText().toString());
        assertEquals("DETAILS", tabs.getTabAt(1).getText().toString());

        View details = StandIn.page(activity, SPDetailsFragment.class);
        assertEquals("Karachi", text(details, R.id.txtSPCity));
        assertEquals("Shop 4, Block 5, Clifton, Karachi", text(details, R.id.txtSPAddress));
        assertEquals("Distance: 2.4 KM", text(details, R.id.txtSPDistance));
        assertEquals(Arrays.asList("Groups Welcome", "Halal Food", "Kids Welcome", "Live Entertainment", "Outdoor Cooling",
                "Parking Available", "Takeaway", "Wi-Fi"), flags(activity));

        // The three rows cover three validity states: redeemed by this user, valid into the
        // future, and a date already past.
        assertEquals(Arrays.asList("Buy 1 Get 1 Main Course: Already Redeemed", "20% off Family Platter: Valid Until 31 Dec 2027",
                "Free Dessert: Valid Until 31 Jan 2020"), vouchers(activity));

        StandIn.page(activity, SPOffersFragment.class).findViewById(R.id.btnLinks).performClick();
        ListView links = dialogList(activity, SocialSelectionDialog.class, R.id.lstSocial);
        assertEquals("https://www.spiceroute.example", text(links.getChildAt(0), R.id.txtSLName));
        // Position 1 is the second link. The click starts an ACTION_VIEW intent whose data is that
        // link's URL.
        links.performItemClick(links.getChildAt(1), 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://facebook.example/spiceroute", view.getDataString());
    }

    @Test
    public void unknownProviderSaysSo() throws Exception {
        StandIn.signIn(false, "1234");
        CompanyData unknown = new CompanyData();
        unknown.sp_ID = "999";
        // Builds the intent by hand with sp_ID 999, bypassing the list, because no row exists for
        // an unknown provider. The only expected sign is the "No Response" toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProviderActivity.class)
                .putExtra("companyData", unknown).putExtra("category", "restaurant").putExtra("tab", "");
        Robolectric.buildActivity(ServiceProviderActivity.class, intent).setup();
        StandIn.waitFor("the message", () -> "No Response".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void outletAndLinkDialogsStillAnswerAfterTheScreenIsRecreated() throws Exception {
        StandIn.signIn(false, "1234");
        ActivityController<ServiceProviderActivity> controller = Robolectric.buildActivity(ServiceProviderActivity.class,
                StandIn.tapProvider("restaurant", null, "101")).setup();
        StandIn.waitFor("the provider", () -> StandIn.page(controller.get(), SPOffersFragment.class) != null);

        StandIn.page(controller.get(), SPOffersFragment.class).findViewById(R.id.btnLinks).performClick();
        dialogList(controller.get(), SocialSelectionDialog.class, R.id.lstSocial);
        // Recreates the activity while the link dialog is showing. The restored dialog must still
        // start the link from the new activity that controller.get now returns.
        controller.recreate();
        ListView links = dialogList(controller.get(), SocialSelectionDialog.class, R.id.lstSocial);
        links.performItemClick(links.getChildAt(1), 1, 1);
        assertEquals("https://facebook.example/spiceroute", shadowOf(controller.get()).getNextStartedActivity().getDataString());

        StandIn.page(controller.get(), SPOffersFragment.class).findViewById(R.id.btnOutlets).performClick();
        dialogList(controller.get(), BranchSelectionDialog.class, R.id.lstSPBranches);
        // Recreates again, this time with the outlet dialog open.
        controller.recreate();
        ServiceProviderActivity activity = controller.get();
        // The new activity loads the provider again before its name shows.
        StandIn.waitFor("Clifton again", () -> text(activity.getWindow().getDecorView(), R.id.txtSPName).equals("Spice Route Clifton"));
        ListView outlets = dialogList(activity, BranchSelectionDialog.class, R.id.lstSPBranches);
        // Picking the second outlet in the restored dialog must switch the screen to that branch.
        outlets.performItemClick(outlets.getChildAt(1), 1, 1);
        StandIn.waitFor("the DHA branch", () -> text(activity.getWindow().getDecorView(), R.id.txtSPName).equals("Spice Route DHA"));
    }

    @Test
    public void favouriteTogglesBothWaysOnTheServer() throws Exception {
        StandIn.signIn(false, "1234");
        // Provider 104 is not yet a favourite for the freshly registered user.
        ServiceProviderActivity activity = StandIn.openProvider(null, "104");
        assertEquals(R.drawable.icon_favorite_off, favouriteIcon(activity));

        activity.findViewById(R.id.btnFav).performClick();
        StandIn.waitFor("the added toast", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_favorite_on, favouriteIcon(activity));

        // A new screen reads the state from the server, so the heart stays on after reopening.
        ServiceProviderActivity again = StandIn.openProvider(null, "104");
        assertEquals(R.drawable.icon_favorite_on, favouriteIcon(again));
        again.findViewById(R.id.btnFav).performClick();
        StandIn.waitFor("the removed toast", () -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_favorite_off, favouriteIcon(again));
        // A third opening confirms the removal reached the server and not only the icon.
        assertEquals(R.drawable.icon_favorite_off, favouriteIcon(StandIn.openProvider(null, "104")));
    }

    @Test
    public void choosingAnOutletShowsThatBranchInBothTabs() throws Exception {
        StandIn.signIn(false, "1234");
        ServiceProviderActivity activity = StandIn.openProvider(null, "101");
        // Making 101 a favourite first shows that the heart later follows the chosen branch
        // instead of keeping 101's state.
        activity.findViewById(R.id.btnFav).performClick();
        StandIn.waitFor("101 a favourite", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));

        StandIn.page(activity, SPOffersFragment.class).findViewById(R.id.btnOutlets).performClick();
        ListView outlets = dialogList(activity, BranchSelectionDialog.class, R.id.lstSPBranches);
        assertEquals(2, outlets.getAdapter().getCount());
        assertEquals("Clifton", text(outlets.getChildAt(0), R.id.txtSPLocality));
        assertEquals("DHA Phase 6", text(outlets.getChildAt(1), R.id.txtSPLocality));
        outlets.performItemClick(outlets.getChildAt(1), 1, 1);

        // Both pages update asynchronously after the choice. The wait holds until the name changes
        // and the voucher list has the branch's two rows.
        StandIn.waitFor("the DHA branch", () -> text(activity.getWindow().getDecorView(), R.id.txtSPName).equals("Spice Route DHA")
                && vouchers(activity).size() == 2);
        View details = StandIn.page(activity, SPDetailsFragment.class);
        assertEquals("12-C Bukhari Commercial, DHA Phase 6, Karachi", text(details, R.id.txtSPAddress));
        assertEquals("Distance: 5.1 KM", text(details, R.id.txtSPDistance));
        assertEquals(Arrays.asList("Groups Welcome", "Halal Food", "Outdoor Smoking", "Takeaway", "Valet Parking"), flags(activity));
        assertEquals(Arrays.asList("Buy 1 Get 1 Biryani: Valid Until 31 Dec 2027", "Free Starter: Valid Until 30 Jun 2021"), vouchers(activity));

        // the heart now stands for the DHA branch, which is no favourite yet
        assertEquals(R.drawable.icon_favorite_off, favouriteIcon(activity));
        activity.findViewById(R.id.btnFav).performClick();
        StandIn.waitFor("the heart on", () -> favouriteIcon(activity) == R.drawable.icon_favorite_on);
        // Opening provider 102 with its heart on shows that the favourite set on the chosen branch
        // was stored under sp_ID 102.
        assertEquals(R.drawable.icon_favorite_on, favouriteIcon(StandIn.openProvider(null, "102")));
    }
}
