package com.fenradex.vouch365.nabiqasim;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenradex.vouch365.nabiqasim.Fragments.RegisterFragment;
import com.fenradex.vouch365.nabiqasim.Fragments.SignInFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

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

    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
    }

    /**
     * Registers a new user and stores the sign-in as the app does. A member stands for a user who
     * has bought the membership, which only a test can grant here.
     */
    public static JSONObject signIn(boolean member, String pin) throws Exception {
        String email = newEmail();
        post("user/signup", "email", email, "password", "secret1", "fname", "Sara", "lname", "Khan", "city", "karachi");
        JSONObject user = new JSONObject(post("user/signin", "email", email, "password", "secret1"));
        if (member) {
            post("__test/member", "user_ID", user.getString("user_ID"), "active", "1", "premium", "1");
            user = new JSONObject(post("user/signin", "email", email, "password", "secret1"));
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.key_user_id, user.getString("user_ID"))
                .putString(AppConstants.key_user_session, user.getString("sessionID"))
                .putString(AppConstants.key_user_fname, user.getString("fname"))
                .putString(AppConstants.key_user_lname, user.getString("lname"))
                .putInt(AppConstants.key_user_active, user.getInt("active"))
                .putString(AppConstants.key_user_premium, user.getString("premium"))
                .putString(AppConstants.key_CITY, user.getString("city"))
                .putString(AppConstants.key_user_customerPin, pin)
                .commit();
        return user;
    }
}
