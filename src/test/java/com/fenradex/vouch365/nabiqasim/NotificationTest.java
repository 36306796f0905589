/*
 * Covers the notification list reached from the home screen's menu, and the push messaging
 * service. The list tests sign a user into a city, open Notifications and compare the rows with
 * the server's JSON for that user and city. They also cover pull-to-refresh, the empty message, a
 * reply that arrives after leaving, and the action buttons. The service tests call onNewToken and
 * onMessageReceived directly on one service created in setUp, then read the posted notifications
 * from the shadow NotificationManager and fire their content intents.
 */
package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.fcm.MyFirebaseMessagingService;
import com.fenradex.vouch365.nabiqasim.usman.NotificationFragment;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderListActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The notification list and the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private SliderMainActivity home;
    private String userId;
    /**
     * One service instance, created in setUp, receives every direct onNewToken and
     * onMessageReceived call in a test.
     */
    private MyFirebaseMessagingService service;
    /**
     * The system notification manager, whose shadow lists what the service posted.
     */
    private NotificationManager manager;

    @Before
    public void setUp() {
        StandIn.setUp();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Signs a user of the city in and opens Notifications from the home screen's menu. */
    private View openNotifications(String city) throws Exception {
        // The city argument chooses which city's notifications apply; userId is kept so the test
        // can build the same server path.
        userId = StandIn.signIn(false, "1234", city).getString("user_ID");
        home = StandIn.openHome().get();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        return shownFragment(home).requireView();
    }

    private static Fragment shownFragment(SliderMainActivity activity) {
        // Idling the main looper commits the fragment transaction the menu click queued, so the
        // container holds the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue("Notifications are not shown", shown instanceof NotificationFragment);
        return shown;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A push as FCM hands it over: a notification body and the data key "image". */
    private static RemoteMessage push(String body) {
        // The gcm.n. keys are the ones RemoteMessage reads its notification part from, while
        // "image" stays in its data map.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", body);
        message.putString("image", "https://notifications.example/images/noti_spice_route.png");
        return new RemoteMessage(message);
    }

    @Test
    public void listShowsTheCitysNotificationsAndPullToRefreshReloadsIt() throws Exception {
        View page = openNotifications("karachi");
        ListView list = page.findViewById(R.id.listView);
        SwipeRefreshLayout refresher = page.findViewById(R.id.refresher);
        // Both conditions are needed: the adapter is set with the reply, and the spinner must be
        // off so the first load has fully ended before it is compared.
        StandIn.waitFor("the notifications", () -> list.getAdapter() != null && !refresher.isRefreshing());

        JSONArray server = new JSONArray(StandIn.get("noti/getNotifications/" + userId + "/karachi"));
        assertEquals(server.length(), list.getAdapter().getCount());
        // populateItems lays out the rows so that getChildAt(i) returns the view for item i, which
        // the loop pairs with server item i in the same order.
        shadowOf(list).populateItems();
        for (int i = 0; i < server.length(); i++) {
            assertEquals(server.getJSONObject(i).getString("name"), text(list.getChildAt(i), R.id.txtNotificationTitle));
            assertEquals(server.getJSONObject(i).getString("desc"), text(list.getChildAt(i), R.id.txtNotificationBody));
        }

        // a pull: the layout shows its spinner and calls its listener
        ListAdapter before = list.getAdapter();
        // SwipeRefreshLayout calls its listener on a pull gesture, not from setRefreshing, so the
        // listener field is read by reflection and called directly, after the spinner is shown as
        // a pull would show it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresher.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
        // A reload must install a new adapter object, compared by reference with the old one, and
        // turn the spinner off again.
        StandIn.waitFor("the reload", () -> list.getAdapter() != before && !refresher.isRefreshing());
    }

    @Test
    public void cityWithoutNotificationsShowsTheMessage() throws Exception {
        View page = openNotifications("lahore");
        // Lahore's reply has no notifications, so the message is shown and the list hidden rather
        // than left empty.
        StandIn.waitFor("the empty reply", () -> page.findViewById(R.id.txtrefreshMsg).getVisibility() == View.VISIBLE);
        assertEquals("No Notification Found!", text(page, R.id.txtrefreshMsg));
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void leavingBeforeTheReplyDropsIt() throws Exception {
        StandIn.signIn(false, "1234");
        home = StandIn.openHome().get();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        // Executing the pending transactions attaches the fragment and lets its request begin
        // before back removes it.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof NotificationFragment);
        // The wait runs for two seconds of wall-clock time so the reply arrives while the fragment
        // is gone; no assertion follows, so the test only checks that nothing fails when the reply
        // lands.
        long replied = System.currentTimeMillis() + 2000;
        StandIn.waitFor("the reply", () -> System.currentTimeMillis() > replied);
    }

    @Test
    public void actionButtonOpensTheLinkOfItsType() throws Exception {
        ListView list = openNotifications("karachi").findViewById(R.id.listView);
        StandIn.waitFor("the notifications", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();

        // Karachi, newest first: a provider (101, restaurant), a tab (restaurant/new), a url
        list.getChildAt(0).findViewById(R.id.btnAction).performClick();
        // Row 0 is a provider link: it starts the provider screen with a CompanyData parcel and
        // the category extra, the same extras a provider slide gives.
        Intent provider = StandIn.started(home, ServiceProviderActivity.class);
        assertEquals("101", ((CompanyData) provider.getParcelableExtra("companyData")).sp_ID);
        assertEquals("restaurant", provider.getStringExtra("category"));

        list.getChildAt(1).findViewById(R.id.btnAction).performClick();
        // Row 1 is a tab link and starts the offer list with the cat and tab extras.
        Intent tab = StandIn.started(home, ServiceProviderListActivity.class);
        assertEquals("restaurant", tab.getStringExtra("cat"));
        assertEquals("new", tab.getStringExtra("tab"));

        list.getChildAt(2).findViewById(R.id.btnAction).performClick();
        // Row 2 is a url link, read as the next started ACTION_VIEW intent.
        Intent url = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://offers-app.example/summer", url.getDataString());
    }

    @Test
    public void newTokenIsStored() {
        // The token is stored under the key "token" in the default preferences; the empty default
        // makes a missing value fail the comparison.
        service.onNewToken("token-42");
        assertEquals("token-42", PreferenceManager.getDefaultSharedPreferences(service).getString("token", ""));
    }

    @Test
    public void pushWithAnImagePostsANotificationThatOpensNotifications() throws Exception {
        StandIn.signIn(false, "1234");
        ActivityController<SliderMainActivity> running = StandIn.openHome();

        service.onMessageReceived(push("Weekend feast at Spice Route"));
        // The post is awaited rather than expected at once, and exactly one notification must
        // exist.
        StandIn.waitFor("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification uses a custom content view; applying it with the service as context
        // shows the push body in txtBody.
        assertEquals("Weekend feast at Spice Route", text(notification.contentView.apply(service, null), R.id.txtBody));
        // The content intent must target the home screen with the action "notification", which
        // leads the home screen to show the notification list.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SliderMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getAction());

        // the home screen on top gets the tap as a new intent; a closed app starts with it
        running.newIntent(tap);
        // A running home screen gets the tap through newIntent, and a home screen built from the
        // tap intent shows Notifications from its start; shownFragment asserts both.
        shownFragment(running.get());
        shownFragment(Robolectric.buildActivity(SliderMainActivity.class, tap).setup().get());
    }

    @Test
    public void dataOnlyPushStillPostsItsNotification() {
        // No gcm.n. keys are set here, so the message has no notification part, only the image
        // data, and a notification must still be posted.
        Bundle message = new Bundle();
        message.putString("image", "https://notifications.example/images/noti_spice_route.png");
        service.onMessageReceived(new RemoteMessage(message));
        StandIn.waitFor("the notification", () -> shadowOf(manager).size() == 1);
    }

    @Test
    public void everyPostedNotificationStillOpensTheAppAfterAnotherWasTapped() throws Exception {
        for (int i = 1; i <= 2; i++) {
            service.onMessageReceived(push("Offer " + i));
            // The loop variable is copied into an effectively final local because the lambda
            // cannot capture i, which changes.
            int count = i;
            // After push i the manager must hold i notifications, so the second push adds one
            // instead of replacing the first.
            StandIn.waitFor("notification " + i, () -> shadowOf(manager).size() == count);
        }
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each content intent is sent in turn; sending the first must not stop the second from
            // starting an activity with the "notification" action.
            notification.contentIntent.send();
            assertEquals("notification", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
    }
}
