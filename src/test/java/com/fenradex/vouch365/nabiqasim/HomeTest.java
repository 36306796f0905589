/*
 * Drives the home screen under Robolectric for a signed-in user who has one redemption on record,
 * and checks what it shows against the JSON the server returns for the same user and city. Each
 * test starts from setUp, which signs in, records the redemption, opens the home screen and waits
 * until the header pager has an adapter, because the adapter is not set at once. Header pages are
 * looked up by caption through page(), which only sees pages the pager has attached, so tests move
 * the current item before searching farther pages. Clicks are checked through the activities they
 * start and those activities' extras.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenradex.vouch365.nabiqasim.Fragments.SliderHomeFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.usman.NotificationFragment;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderListActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen (SliderMainActivity + SliderHomeFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Sign-in JSON for the test user; its user_ID goes into the server paths and into the
     * redemption posted in setUp.
     */
    private JSONObject user;
    private SliderMainActivity home;
    private ViewPager header;

    /**
     * The order matters: the redemption is recorded before the home screen opens, so the
     * statistics the screen loads already count it.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        user = StandIn.signIn(true, "1234");
        StandIn.post("voucher/redeem", "pin", "4821", "vc_ID", "5001", "user_ID", user.getString("user_ID"), "sp_ID", "101", "savings", "1200");
        home = StandIn.openHome().get();
        header = home.findViewById(R.id.vpHeader);
        StandIn.waitFor("the slides", () -> header.getAdapter() != null);
    }

    /** The header page that shows the given slide's caption. */
    private View page(String tag) {
        // Only attached pages are children. With ViewPager's default offscreen limit of one, that
        // is the current page and its neighbours, which is why tests move the current item before
        // looking up a farther slide.
        for (int i = 0; i < header.getChildCount(); i++) {
            TextView text = header.getChildAt(i).findViewById(R.id.textHeader);
            // Captions end with ", " plus the slide's tag, as the first test asserts, so the first
            // attached page in child order whose caption has that suffix is returned.
            if (text != null && text.getText().toString().endsWith(", " + tag)) {
                return header.getChildAt(i);
            }
        }
        throw new AssertionError("no header page for " + tag);
    }

    @Test
    public void slidesStatisticsAndCarouselsComeFromTheServer() throws Exception {
        // The expected values come from the server's slides JSON for this user in karachi, so the
        // assertions follow whatever slides it holds.
        JSONObject slides = new JSONObject(StandIn.get("slider/getSlidesJson/" + user.getString("user_ID") + "/karachi"));
        JSONArray top = slides.getJSONArray("top");
        // There is one page more than the top slides: the extra page is the statistics page at
        // index top.length(), after the slides, which the next block scrolls to.
        assertEquals(top.length() + 1, header.getAdapter().getCount());
        assertEquals("Hey Sara, " + top.getJSONObject(0).getString("tag"),
                ((TextView) page(top.getJSONObject(0).getString("tag")).findViewById(R.id.textHeader)).getText().toString());

        // Idling the main looper lets the pager attach the newly current page before its views are
        // searched.
        header.setCurrentItem(top.length());
        shadowOf(Looper.getMainLooper()).idle();
        // Savings, offers and smiles reflect the single redemption posted in setUp: its savings
        // value of 1200, and a count of one for each of the other two.
        assertEquals("1200", ((TextView) header.findViewById(R.id.savings)).getText().toString());
        assertEquals("1", ((TextView) header.findViewById(R.id.offers)).getText().toString());
        assertEquals("1", ((TextView) header.findViewById(R.id.smiles)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.lytHeaderButtons).getVisibility());

        // vp1 and vp2 are checked against the server's "new" and "featured" arrays by item count
        // only.
        assertEquals(slides.getJSONArray("new").length(), ((RecyclerView) home.findViewById(R.id.vp1)).getAdapter().getItemCount());
        assertEquals(slides.getJSONArray("featured").length(), ((RecyclerView) home.findViewById(R.id.vp2)).getAdapter().getItemCount());
    }

    @Test
    public void categoryButtonsAndSlidesOpenTheirLinks() {
        // The health care button's category extra is "kids", not a name taken from the button.
        home.findViewById(R.id.btnHealthCare).performClick();
        assertEquals("kids", StandIn.started(home, ServiceProviderListActivity.class).getStringExtra("cat"));

        // Karachi's top slides: a tab (restaurant/new), a provider (101) and a url
        ((View) page("New places to eat").findViewById(R.id.imageHeader).getParent()).performClick();
        // Clicked through the image's parent view, a tab-type slide starts the offer list with
        // both its category and its tab as extras.
        Intent list = StandIn.started(home, ServiceProviderListActivity.class);
        assertEquals("restaurant", list.getStringExtra("cat"));
        assertEquals("new", list.getStringExtra("tab"));

        // Page 1 becomes current so that its neighbour at index 2, the url slide, is attached too;
        // at index 0 only pages 0 and 1 exist as children.
        header.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) page("Spice Route Clifton").findViewById(R.id.imageHeader).getParent()).performClick();
        // A provider-type slide passes a CompanyData parcel carrying the provider's sp_ID, plus
        // the category under "category", a different extra name from the list's "cat".
        Intent provider = StandIn.started(home, ServiceProviderActivity.class);
        assertEquals("101", ((CompanyData) provider.getParcelableExtra("companyData")).sp_ID);
        assertEquals("restaurant", provider.getStringExtra("category"));

        ((View) page("Summer offers").findViewById(R.id.imageHeader).getParent()).performClick();
        // A url-type slide starts a plain ACTION_VIEW intent with the slide's url as its data and
        // no target class, so only the next started intent is read.
        Intent url = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://offers-app.example/summer", url.getDataString());

        // a slide whose link type is none of those opens nothing
        header.setCurrentItem(3);
        // Earlier intents are cleared so the null check below can only see something this last
        // click started; page 3 is attached once it is current.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
        ((View) page("Welcome to Karachi's offers").findViewById(R.id.imageHeader).getParent()).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loaderHidesForACityWithoutSlidesAndItsCheckEndsWithTheScreen() throws Exception {
        // Signing in again with a city puts islamabad in effect for the next home screen; its
        // header pager then holds only the statistics page.
        StandIn.signIn(true, "1234", "islamabad");
        ActivityController<SliderMainActivity> closing = StandIn.openHome();
        ViewPager statistics = closing.get().findViewById(R.id.vpHeader);
        StandIn.waitFor("islamabad's slides", () -> statistics.getAdapter() != null);
        assertEquals(1, statistics.getAdapter().getCount());
        // closed before the first check, which then does not run for the view that is gone
        closing.pause().stop().destroy();
        // Advancing the main looper by two seconds brings the pending first check due after the
        // screen is gone; any exception from it fails the test here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A fresh home screen for the same user must still hide its loader, so a city without
        // slides still ends the loading state.
        SliderMainActivity open = StandIn.openHome().get();
        StandIn.waitFor("the loader to hide", () -> open.findViewById(R.id.lytLoader).getVisibility() == View.GONE);
    }

    @Test
    public void menuLeadsToNotificationsProfileHistoryAndInstructions() {
        // clickMenuItem returns true only when the activity handles the item; each item is checked
        // to start its own activity before the next one is clicked.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_my_information));
        StandIn.started(home, MyInformationActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_redemption_history));
        StandIn.started(home, RedemptionHistoryActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_instructions));
        StandIn.started(home, PreInstructionActivity.class);

        // Notifications is not a separate activity: it replaces the content of mainContainer, and
        // the change is committed once the main looper is idled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_notifications));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notifications = home.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(notifications instanceof NotificationFragment);
        ListView list = notifications.requireView().findViewById(R.id.listView);
        // Waiting for the list's adapter means the notifications request has answered before back
        // is pressed.
        StandIn.waitFor("the notifications", () -> list.getAdapter() != null);

        // Back while the home loader is still checking: the home's own view comes back
        home.getOnBackPressedDispatcher().onBackPressed();
        // Two seconds on the main looper cover the home loader's pending check after the fragment
        // is popped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The home fragment must be back and visible, and must hold the same header pager object
        // as before, so its view was kept rather than rebuilt.
        assertTrue(shown instanceof SliderHomeFragment && shown.isVisible());
        assertSame(header, home.findViewById(R.id.vpHeader));
    }
}
