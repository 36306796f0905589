package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenradex.vouch365.nabiqasim.Fragments.RegisterFragment;
import com.fenradex.vouch365.nabiqasim.Fragments.SignInFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.fenradex.vouch365.nabiqasim.usman.GenericOfferListFragment;
import com.fenradex.vouch365.nabiqasim.usman.SPDetailsFragment;
import com.fenradex.vouch365.nabiqasim.usman.SPOffersFragment;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderActivity;
import com.fenradex.vouch365.nabiqasim.usman.ServiceProviderListActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in (stubs/standin.py) must be running. Users are made through
 * its API, as the sign-up screen makes them.
 */
public final class StandIn {

    /**
     * Fails at once when the stand-in is down, and makes Retrofit deliver its callbacks on the main
     * looper, as it does on a device (it decides by the VM's name when its Platform loads).
     */
    public static void setUp() {
        freshProcess();
        if (!new File("stubs/run/hosts").exists()) {
            fail("The backend stand-in has never run here: start it with `python3 stubs/standin.py`");
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 2000);
        } catch (Exception e) {
            fail("The backend stand-in is not running on 127.0.0.1:443: start it with `python3 stubs/standin.py`");
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Each test starts like a new app process: the screens' shared fragment instances are unset.
     */
    private static void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{RegisterFragment.class, SignInFragment.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (moving its clock on) until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Posts form fields (name, value, name, value...) to a path of the backend.
     */
    public static String post(String path, String... fields) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.appendQueryParameter(fields[i], fields[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://offers-app.example/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Reads a path of the backend (GET). */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL("https://offers-app.example/" + path).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Starts the launcher, as Android does, and follows it to the home screen. */
    public static ActivityController<SliderMainActivity> openHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(SliderMainActivity.class, started(login, SliderMainActivity.class)).setup();
    }

    /** The intent the activity started last, checked to target the given screen. */
    public static Intent started(Activity from, Class<?> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
    }

    /**
     * Registers a new user and signs them in through the launcher, with the given PIN stored. A
     * member stands for a user who has bought the membership, which only a test can grant here.
     */
    public static JSONObject signIn(boolean member, String pin) throws Exception {
        return signIn(member, pin, "karachi");
    }

    /** The same, for a user who chose the given city when registering. */
    public static JSONObject signIn(boolean member, String pin, String city) throws Exception {
        String email = newEmail();
        post("user/signup", "email", email, "password", "secret1", "fname", "Sara", "lname", "Khan", "city", city);
        JSONObject user = new JSONObject(post("user/signin", "email", email, "password", "secret1"));
        if (member) {
            post("__test/member", "user_ID", user.getString("user_ID"), "active", "1", "premium", "1");
            user = new JSONObject(post("user/signin", "email", email, "password", "secret1"));
        }
        // the launcher stores the sign-in reply itself, as when its sign-in tab gets it
        Robolectric.buildActivity(LoginActivity.class).setup().get().taskCompleted(user.toString());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.key_user_customerPin, PinCodeActivity.hashPin(pin))
                .commit();
        return user;
    }

    /**
     * The offer list of the tab with that title (e.g. "ALL OFFERS", "DELIVERY").
     */
    public static ListView offerList(ServiceProviderListActivity activity, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenericOfferListFragment && ((GenericOfferListFragment) fragment).getTitle().equals(title)) {
                return fragment.requireView().findViewById(R.id.lstOffers);
            }
        }
        throw new AssertionError("No tab " + title);
    }

    /**
     * Opens the offer list as the home screen's category button does ("cat", and "tab" as slides
     * send it, may be null), taps the provider's row in the tab it opens on and returns the
     * intent that row starts.
     */
    public static Intent tapProvider(String category, String tab, String spId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceProviderListActivity.class)
                .putExtra("cat", category).putExtra("tab", tab);
        ServiceProviderListActivity activity = Robolectric.buildActivity(ServiceProviderListActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ListView list = offerList(activity, tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        waitFor("the row of " + spId, () -> position(list, spId) >= 0);
        shadowOf(list).populateItems();
        int row = position(list, spId);
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int position(ListView list, String spId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (spId.equals(((CompanyData) list.getAdapter().getItem(i)).getSp_ID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens a restaurant from its row in the list (opened on "tab", may be null) and waits for
     * both of its tabs and its vouchers.
     */
    public static ServiceProviderActivity openProvider(String tab, String spId) {
        Intent intent = tapProvider("restaurant", tab, spId);
        ServiceProviderActivity activity = Robolectric.buildActivity(ServiceProviderActivity.class, intent).setup().get();
        waitFor("the provider's tabs", () -> page(activity, SPOffersFragment.class) != null
                && page(activity, SPDetailsFragment.class) != null
                && ((ListView) page(activity, SPOffersFragment.class).findViewById(R.id.lstVouchers)).getAdapter() != null);
        return activity;
    }

    /**
     * The view of the provider screen's page of that type, or null before it exists.
     */
    public static View page(ServiceProviderActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }
}
