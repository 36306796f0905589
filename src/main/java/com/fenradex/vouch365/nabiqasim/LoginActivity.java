package com.fenradex.vouch365.nabiqasim;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenradex.vouch365.nabiqasim.Fragments.RegisterFragment;
import com.fenradex.vouch365.nabiqasim.Fragments.SignInFragment;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. A signed-in user goes on to the PIN setup, or home once a PIN is stored; everyone
 * else gets the SIGN IN and REGISTER tabs. Sign-in replies, from the sign-in tab or from
 * Facebook, arrive in taskCompleted.
 */
public class LoginActivity extends BaseActivity implements ResponseGetter.OnTaskCompleted {

    /**
     * The same preferences as pref, under the name RegisterFragment uses.
     */
    public SharedPreferences preferences;
    private TabLayout mTabLayout;
    private ViewPager vpLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = pref;

        if (!pref.getString(AppConstants.key_user_id, "").equals("")) {
            openHome();
            return;
        }

        // RegisterFragment registers its Facebook callback on LoginManager, which needs the SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        mTabLayout = findViewById(R.id.tabLayout);
        vpLogin = findViewById(R.id.vpLogin);
        setupTabsSlideView();
    }

    /**
     * Builds the tabs from the shared fragment instances and selects SIGN IN. A new adapter
     * replaces the fragments, so a sign-in fragment made since then is the one shown.
     */
    public void setupTabsSlideView() {
        vpLogin.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? SignInFragment.getInstance() : RegisterFragment.getInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "SIGN IN" : "REGISTER";
            }
        });
        mTabLayout.setupWithViewPager(vpLogin);
    }

    /**
     * Signs in through the server with the profile Facebook gave; the server makes the account
     * on first use.
     */
    public void FacebookRegister(String name, String firstName, String lastName, String email, String provider) {
        String data = new Uri.Builder()
                .appendQueryParameter("name", name)
                .appendQueryParameter("fname", firstName)
                .appendQueryParameter("lname", lastName)
                .appendQueryParameter("email", email)
                .appendQueryParameter("provider", provider)
                .build()
                .getEncodedQuery();
        ResponseGetter getter = new ResponseGetter(this, AppConstants.Social_SignIn, data, this, 2);
        getter.dialogShouldShow = true;
        getter.execute();
    }

    /**
     * Facebook's login is started with this activity, so its result arrives here; it belongs to
     * the callback that RegisterFragment registered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RegisterFragment.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A sign-in reply. On success the user is stored and goes on; otherwise the server's desc is
     * shown.
     */
    @Override
    public void taskCompleted(String response) throws JSONException {
        if (response == null || response.equals("")) {
            Toast.makeText(this, "No Response", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject user = new JSONObject(response);
        if (!user.getString("status").equals("successful")) {
            Popup(this, user.getString("desc"));
            return;
        }
        pref.edit()
                .putString(AppConstants.key_user_id, user.getString("user_ID"))
                .putString(AppConstants.key_user_session, user.getString("sessionID"))
                .putString(AppConstants.key_user_fname, user.getString("fname"))
                .putString(AppConstants.key_user_lname, user.getString("lname"))
                .putInt(AppConstants.key_user_active, user.getInt("active"))
                .putString(AppConstants.key_user_premium, user.getString("premium"))
                .putString(AppConstants.key_CITY, user.getString("city"))
                .commit();
        openHome();
    }

    private void openHome() {
        boolean hasPin = !pref.getString(AppConstants.key_user_customerPin, "").equals("");
        startActivity(new Intent(this, hasPin ? SliderMainActivity.class : PinCodeActivity.class));
        finish();
    }
}
