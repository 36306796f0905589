/*
 * Exercises the offer list activity, started with a category and an optional tab extra as the home
 * screen starts it, against four providers named by the constants. rows() is the common check: it
 * waits until a tab's adapter holds exactly the given names in that order, then lays the rows out
 * so their views can be inspected. The tests cover the tab set for each category, search, locked
 * rows by membership and premium, the filter sheet and its badge, and the map and list toggle with
 * its cached coordinates.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offer list with its tabs, search, locks and rows; the filter sheet; the map toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferListTest {

    /**
     * Provider names as the list shows them; the expected tab contents are written in the order
     * the list must show them.
     */
    private static final String CLIFTON = "Spice Route Clifton", DHA = "Spice Route DHA",
            BAKERY = "Crust & Crumb Bakery", GRILL = "Karachi Grill House";

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StandIn.setUp();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Started as the home screen's category buttons and slides start it. */
    private ServiceProviderListActivity open(String category, String tab) {
        // The category goes in "cat", and the tab extra is added only when one is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProviderListActivity.class).putExtra("cat", category);
        if (tab != null) {
            intent.putExtra("tab", tab);
        }
        return Robolectric.buildActivity(ServiceProviderListActivity.class, intent).setup().get();
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The null check makes a tab whose adapter is not yet set read as an empty list instead of
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((CompanyData) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static ListView rows(ServiceProviderListActivity activity, String tab, String... names) {
        ListView list = StandIn.offerList(activity, tab);
        // The wait needs an exact, ordered match, so an empty names argument waits for a tab with
        // no rows, as with MONTHLY after the bakery filter.
        StandIn.waitFor(tab + " showing " + Arrays.toString(names), () -> list.getAdapter() != null && names(list).equals(Arrays.asList(names)));
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Returns the resource id the row icon's drawable was created from, so icons are compared
        // by resource rather than by drawable object.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static boolean locked(View row) {
        // A row counts as locked only when its background is a light-gray ColorDrawable and its
        // icon is also the lock drawable.
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == Color.LTGRAY
                && icon(row) == R.drawable.lock_icon;
    }

    @Test
    public void restaurantListOpensOnTheIntentsTabAndSearchesAndOpensRows() throws Exception {
        StandIn.signIn(false, "1234");
        ServiceProviderListActivity activity = open("restaurant", "new");
        View screen = activity.getWindow().getDecorView();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(Arrays.asList("ALL OFFERS", "NEW", "DELIVERY", "MONTHLY"), titles(tabs));
        // The "new" tab extra selects index 1 of ALL OFFERS, NEW, DELIVERY, MONTHLY.
        assertEquals(1, tabs.getSelectedTabPosition());
        // The restaurant category is labelled FOOD, and the two-argument sign-in places the user
        // in Karachi.
        assertEquals("FOOD", text(screen, R.id.txtCategory));
        assertEquals("Karachi", text(screen, R.id.txtCity));

        rows(activity, "ALL OFFERS", CLIFTON, DHA, BAKERY, GRILL);
        // CLIFTON and BAKERY are the NEW tab's rows; row 0's address joins the area and a
        // distance, while row 1's has no distance part.
        ListView list = rows(activity, "NEW", CLIFTON, BAKERY);
        assertEquals(CLIFTON, text(list.getChildAt(0), R.id.name));
        assertEquals("Clifton - 2.4 km away", text(list.getChildAt(0), R.id.address));
        assertEquals("Tariq Road", text(list.getChildAt(1), R.id.address));
        // a user without an active membership sees every row locked
        assertTrue(locked(list.getChildAt(0)) && locked(list.getChildAt(1)));

        // search narrows the visible tab only; a shorter query searches all rows again
        EditText search = activity.findViewById(R.id.edtSearch);
        // Matching ignores case: "ro" matches the "Ro" in CLIFTON's name and nothing in BAKERY's.
        // Going back to "r" must bring BAKERY back, which shows that each query filters all of the
        // tab's rows, not the previous result; "cru" then leaves only BAKERY.
        search.setText("ro");
        rows(activity, "NEW", CLIFTON);
        search.setText("r");
        rows(activity, "NEW", CLIFTON, BAKERY);
        search.setText("cru");
        list = rows(activity, "NEW", BAKERY);
        // ALL OFFERS keeps all four rows during a search, since only the tab on screen is
        // filtered.
        assertEquals(4, StandIn.offerList(activity, "ALL OFFERS").getAdapter().getCount());

        // Clicking the remaining row opens BAKERY's provider screen; the tab extra carries the tab
        // title NEW, not the lower-case value the list was opened with.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent provider = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceProviderActivity.class.getName(), provider.getComponent().getClassName());
        assertEquals("103", ((CompanyData) provider.getParcelableExtra("companyData")).getSp_ID());
        assertEquals("restaurant", provider.getStringExtra("category"));
        assertEquals("NEW", provider.getStringExtra("tab"));

        // An empty query restores the tab's full list.
        search.setText("");
        rows(activity, "NEW", CLIFTON, BAKERY);
    }

    @Test
    public void membersRowsAreOpenButDeliveryRowsNeedPremium() throws Exception {
        StandIn.signIn(true, "1234");
        // an active member whose sign-in reported no premium
        prefs.edit().putString(AppConstants.key_user_premium, "0").commit();
        ServiceProviderListActivity activity = open("restaurant", null);

        View row = rows(activity, "ALL OFFERS", CLIFTON, DHA, BAKERY, GRILL).getChildAt(0);
        // An open row has no background at all and shows the food logo instead of the lock.
        assertNull(row.getBackground());
        assertEquals(com.fenradex.vouch365.R.drawable.food_logo, icon(row));
        // The same member still sees DELIVERY rows locked, because premium is "0".
        assertTrue(locked(rows(activity, "DELIVERY", BAKERY, GRILL).getChildAt(0)));
    }

    @Test
    public void otherCategoriesHaveNoDeliveryTab() throws Exception {
        StandIn.signIn(false, "1234");
        // Without a DELIVERY tab the "monthly" extra selects index 2, not 3, and body providers
        // are labelled SALOON.
        ServiceProviderListActivity activity = open("body", "monthly");

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(Arrays.asList("ALL OFFERS", "NEW", "MONTHLY"), titles(tabs));
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("SALOON", text(activity.getWindow().getDecorView(), R.id.txtCategory));
        rows(activity, "NEW", "Serenity Spa & Salon");
    }

    private Dialog openFilters(ServiceProviderListActivity activity) {
        activity.findViewById(R.id.btnSearchFilter).performClick();
        // Idling the main looper lets the sheet show, so it is the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int card(Dialog sheet, int toggle) {
        // The view three levels above a toggle is the card that holds it; its visibility says
        // whether that filter is offered for the category.
        return ((View) sheet.findViewById(toggle).getParent().getParent().getParent()).getVisibility();
    }

    @Test
    public void filtersNarrowEveryTabThroughTheServerAndClearRestoresThem() throws Exception {
        StandIn.signIn(false, "1234");
        ServiceProviderListActivity activity = open("restaurant", null);
        rows(activity, "ALL OFFERS", CLIFTON, DHA, BAKERY, GRILL);
        TextView badge = activity.findViewById(R.id.txtFilterCount);

        Dialog sheet = openFilters(activity);
        // Restaurants are offered the bakery filter but not the Feonly one.
        assertEquals(View.VISIBLE, card(sheet, R.id.tglIncludeBakery));
        assertEquals(View.GONE, card(sheet, R.id.tglIncludeFeonly));
        sheet.findViewById(R.id.tglIncludeBakery).performClick();
        sheet.findViewById(R.id.btnDone).performClick();
        // INCLUDE for bakery narrows every tab, not just the visible one; MONTHLY has no bakery
        // provider and comes back empty.
        rows(activity, "ALL OFFERS", BAKERY);
        rows(activity, "NEW", BAKERY);
        rows(activity, "DELIVERY", BAKERY);
        rows(activity, "MONTHLY");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts active filters, which is one here.
        assertEquals("1", badge.getText().toString());

        // the sheet reopens with the choice; EXCLUDE replaces INCLUDE for the same filter
        sheet = openFilters(activity);
        ToggleButton include = sheet.findViewById(R.id.tglIncludeBakery);
        assertTrue(include.isChecked());
        // Choosing EXCLUDE for the same filter unchecks INCLUDE, so the filter is still counted
        // once, while the lists switch to every provider except BAKERY.
        sheet.findViewById(R.id.tglExcludeBakery).performClick();
        assertFalse(include.isChecked());
        sheet.findViewById(R.id.btnDone).performClick();
        rows(activity, "ALL OFFERS", CLIFTON, DHA, GRILL);
        assertEquals("1", badge.getText().toString());

        sheet = openFilters(activity);
        // Clear unchecks the toggles before Done applies the now empty choice.
        sheet.findViewById(R.id.btnClear).performClick();
        assertFalse(((ToggleButton) sheet.findViewById(R.id.tglExcludeBakery)).isChecked());
        sheet.findViewById(R.id.btnDone).performClick();
        rows(activity, "ALL OFFERS", CLIFTON, DHA, BAKERY, GRILL);
        // With no filter, MONTHLY returns to its own row, DHA, and the badge is hidden instead of
        // showing zero.
        rows(activity, "MONTHLY", DHA);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void mapToggleSwapsTheViewsAndCachesTheCitysCoordinates() throws Exception {
        StandIn.signIn(false, "1234");
        // Set after sign-in so the list opens for lahore, whose coordinates the map then caches.
        prefs.edit().putString(AppConstants.key_CITY, "lahore").commit();
        ServiceProviderListActivity activity = open("restaurant", null);
        TextView toggle = activity.findViewById(R.id.btnViewType);
        View map = activity.findViewById(R.id.mapContainer), pager = activity.findViewById(R.id.vpOffers);

        toggle.performClick();
        // The toggle's text names the view it switches to: LIST while the map is shown, and MAP
        // while the list is.
        assertEquals("LIST", toggle.getText().toString());
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        // The coordinates arrive later and are stored as strings under mp_lati and mp_logi; the
        // empty default keeps the wait going until the latitude is written.
        StandIn.waitFor("lahore's coordinates", () -> "31.5204".equals(prefs.getString("mp_lati", "")));
        assertEquals("74.3587", prefs.getString("mp_logi", ""));

        // back to the list, before the map has loaded
        toggle.performClick();
        // Switching back before the map has loaded must still restore the pager and hide the map
        // container.
        assertEquals("MAP", toggle.getText().toString());
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }
}
