/*
 * Runs an Android sign-up screen with a form, a Facebook sign-up path and a city picker.
 * onCreateView finds the views and wires the click, checkbox and date listeners; onViewCreated
 * then builds the city bottom sheet and requests the city list. Register encodes the form and
 * hands it to ResponseGetter, whose reply arrives in taskCompleted; the city list reply arrives in
 * taskCompleted2 and refills the list behind the sheet's adapter. The city field carries the
 * chosen city in lower case from the sheet's Done button to Register. The Facebook result reaches
 * its callback only when onActivityResult forwards it to callbackManager.
 */
package com.fenradex.vouch365.nabiqasim.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenradex.vouch365.nabiqasim.LicenseActivity;
import com.fenradex.vouch365.nabiqasim.LoginActivity;
import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.ConnectionDetector;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter2;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CityAdapter;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CityData;
import com.fenradex.vouch365.nabiqasim.usman.FontCache;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces so one object can receive the sign-up reply through
 * taskCompleted and the city list reply through taskCompleted2.
 */
public class RegisterFragment extends Fragment implements ResponseGetter.OnTaskCompleted, ResponseGetter2.OnTaskCompleted2 {

    /**
     * email and password are public, unlike the other form fields, so code outside the class can
     * read them; taskCompleted also reads them after a successful sign-up to build the credentials
     * bundle.
     */
    public EditText email, password;
    /**
     * dobirth is filled only through the datePicker listener in "year-month-day" form without zero
     * padding; key is sent unchecked as the "key" request parameter.
     */
    private EditText confirmPass, fname, lname, phone, dobirth, key;
    private TextView spinnerApplyFilterCity;
    private RadioButton radioMale, radioFemale;
    private ConnectionDetector connectionDetector;
    private RelativeLayout lyRegister;
    private TextView lblRegister, lblRegisterWithFb, lblEndUserAgreement;
    /**
     * Static, so the one fragment created by getInstance, and the field values it holds, outlive
     * any single activity that shows it.
     */
    private static RegisterFragment instance = null;
    /**
     * Default city sent by Register when Done in the city sheet is never pressed; pressing Done
     * overwrites it with the lower-cased label text.
     */
    private String city = "karachi";
    /**
     * Set to the current date in onCreateView and used only to seed the date picker's starting
     * year, month and day; choosing a date does not move it.
     */
    private Calendar myCalendar;
    private CheckBox chk_TermsAndCondition;
    private ImageView tglPass, tglConfirmPass;
    /**
     * Despite its name this is an ImageView that the terms checkbox animates in and out; it shows
     * no real progress.
     */
    private ImageView mSmoothProgressBar;
    private LinearLayout lytCitySpinner;
    /**
     * The sheet, its adapter, its Done button and its list are all created in onViewCreated and
     * stay null until then.
     */
    private BottomSheetDialog bottomSheetDialog;
    private CityAdapter cityAdapter;
    private Button btnDone;
    /**
     * Backing list handed to the CityAdapter in onViewCreated; taskCompleted2 clears and refills
     * this same object in place and then notifies the adapter.
     */
    private ArrayList<CityData> arrayList = new ArrayList<>();
    private ListView lsCities;

    /**
     * Creates the fragment lazily on the first call and returns that same object on every later
     * call, so all callers share one set of fields.
     */
    public static RegisterFragment getInstance() {
        if (instance == null) instance = new RegisterFragment();
        return instance;
    }

    /**
     * Null until onCreateView creates it; onActivityResult forwards login results to whichever
     * manager the latest onCreateView created and registered.
     */
    private CallbackManager callbackManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        tglPass = view.findViewById(R.id.tglPass);
        tglConfirmPass = view.findViewById(R.id.tglConfrimPass);
        lytCitySpinner = view.findViewById(R.id.lytCitySpinner);
        myCalendar = Calendar.getInstance();

        // Toggles between masked and plain text by checking the current transformation method; the
        // icon switches with it, so plain text shows the hide icon and masked text the show icon.
        // The listener reads password, which is assigned further down, but clicks only arrive
        // after onCreateView has returned.
        tglPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tglPass.setImageResource(R.drawable.icon_hide_pass);
                } else{
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tglPass.setImageResource(R.drawable.icon_show_pass);
                }
            }
        });

        // Same masked or plain toggle as above, for the confirm field and its own icon.
        tglConfirmPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmPass.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    confirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tglConfirmPass.setImageResource(R.drawable.icon_hide_pass);
                } else {
                    confirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tglConfirmPass.setImageResource(R.drawable.icon_show_pass);
                }
            }
        });

        email = (EditText) view.findViewById(R.id.txtEmail);
        password = (EditText) view.findViewById(R.id.txtPassword);
        confirmPass = (EditText) view.findViewById(R.id.txtConfirmPassword);
        fname = (EditText) view.findViewById(R.id.txtFirstName);
        lname = (EditText) view.findViewById(R.id.txtLastName);
        phone = (EditText) view.findViewById(R.id.txtPhone);
        radioMale = (RadioButton) view.findViewById(R.id.radioMale);
        radioFemale = (RadioButton) view.findViewById(R.id.radioFemale);

        // A tap on the date field opens the picker from the datePicker listener, which writes the
        // chosen date back into this view.
        dobirth = (EditText) view.findViewById(R.id.txtdob);
        dobirth.setOnClickListener(datePicker);
        key = (EditText) view.findViewById(R.id.txtVIPKey);


        // The set_scale_zero animation runs as soon as the view is built; the checkbox listener
        // later replaces it with the grow or shrink animation.
        mSmoothProgressBar = (ImageView) view.findViewById(R.id.progress);
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.set_scale_zero);
        mSmoothProgressBar.startAnimation(myAnim);

        FontCache.getTypeface("Lato-Regular.ttf", getContext());

        lyRegister = (RelativeLayout) view.findViewById(R.id.lyRegister);
        lblRegister = (TextView) view.findViewById(R.id.lblRegister);
        lblRegisterWithFb = (TextView) view.findViewById(R.id.lblRegisterWithFb);
        lblEndUserAgreement = (TextView) view.findViewById(R.id.lblEndUserAgreement);
        spinnerApplyFilterCity = (TextView) view.findViewById(R.id.spinnerApplyFilterCity);

        chk_TermsAndCondition = (CheckBox) view.findViewById(R.id.chk_TermsAndCondition);

        // Validation hangs on the terms checkbox; Register itself only looks at whether the box is
        // checked.
        chk_TermsAndCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

               // Any change, check or uncheck, runs validation first. Trace of a failing form: the
               // user checks the box, validation fails and setChecked(false) fires this listener
               // again with b false; validation fails again, setChecked(false) is now no change
               // and fires nothing, so the recursion stops after one level.
               if (!validateFields()){
                    compoundButton.setChecked(false);
                    return;
                }
                // Reached only with a valid form; checking turns the register label white and
                // makes the image visible with the grow animation.
                if (b && validateFields()) {
                    lblRegister.setTextColor(Color.WHITE);
                    mSmoothProgressBar.setVisibility(View.VISIBLE);
                    Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.grow_from_center);
                    mSmoothProgressBar.startAnimation(myAnim);

                } else if (!b && mSmoothProgressBar.getVisibility() == View.VISIBLE) {
                    // Unchecking a valid form while the image is visible turns the label red and
                    // plays the shrink animation, but visibility stays VISIBLE, so each later
                    // uncheck plays the shrink again.
                    lblRegister.setTextColor(Color.RED);
                    Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shrik_to_center);
                    mSmoothProgressBar.startAnimation(myAnim);
                }


            }
        });

        // Both the Facebook and the register buttons ask this detector for connectivity before
        // doing any network work.
        connectionDetector = new ConnectionDetector(getActivity());
        // A fresh manager is made each time the view is created, and the callback below is
        // registered on it.
        callbackManager = CallbackManager.Factory.create();

        lblRegisterWithFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the Facebook login with the public_profile, user_friends and email read
                // permissions; the outcome comes back through onActivityResult, then
                // callbackManager, to the callback registered below.
                if (connectionDetector.isConnectingToInternet()) {
                    LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_friends", "email"));
                } else {
                    connectionDetector.showAlertDialog(getActivity(), "Internet Connection", "Internet Connection is disable", false);
                }
            }
        });

        lyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register runs only when the detector reports a connection; otherwise the same
                // alert as for Facebook is shown and nothing is sent.
                if (connectionDetector.isConnectingToInternet()) {
                    Register();
                } else {
                    connectionDetector.showAlertDialog(getActivity(), "Internet Connection", "Internet Connection is disable", false);
                }
            }
        });

        // LoginManager is a shared singleton, so this callback answers every login started through
        // it once its result is passed to this callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // On success the login type "Facebook" is stored under key_user_login with
                    // commit, a synchronous write, before the profile request is sent.
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        ((LoginActivity) getActivity()).preferences.edit().putString(AppConstants.key_user_login, "Facebook").commit();

                        // Builds a Graph "me" request with the new access token; onCompleted runs
                        // only after executeAsync below has been called and the reply arrives.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),

                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // getString throws JSONException for a missing key, so if
                                        // the user withheld email, or the profile lacks gender or
                                        // id, FacebookRegister is not called and only a stack
                                        // trace is printed. gender and id are read only for that
                                        // check; their values are discarded.
                                        try {
                                            String name = object.getString("name");
                                            String fname = object.getString("first_name");
                                            String lname = object.getString("last_name");
                                            String email = object.getString("email");
                                            object.getString("gender");
                                            object.getString("id");

                                            ((LoginActivity) getActivity()).FacebookRegister(name, fname, lname, email, "facebook");

                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                        }
                                    }
                                });

                        // The fields parameter limits the reply to these fields; link is requested
                        // but not read in onCompleted.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,first_name,last_name,link,email,gender");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    // Cancelling the Facebook dialog only shows a toast and leaves the form as it
                    // was.
                    @Override
                    public void onCancel() {
                        Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_LONG).show();
                    }

                    // Failed login only toasts a generic message; the exception is not logged or
                    // shown.
                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    }
                });

        // Opens LicenseActivity with the full agreement text and its title passed as the "Content"
        // and "Heading" extras.
        lblEndUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LicenseActivity.class);
                intent.putExtra("Content", getEULA());
                intent.putExtra("Heading", "End User License Agreement");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * LoginActivity hands on the result of the Facebook login, which it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the FacebookCallback above would never see onSuccess, onCancel
        // or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so lytCitySpinner and spinnerApplyFilterCity are already found;
        // the sheet is rebuilt each time the view is created.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_city_selection, null, false);

        btnDone = sheetView.findViewById(R.id.btnDone);
        lsCities = sheetView.findViewById(R.id.bottomls);

        // The adapter starts over the empty arrayList and shows cities only once taskCompleted2
        // has filled it.
        cityAdapter = new CityAdapter(getContext(), arrayList);
        lsCities.setAdapter(cityAdapter);

        bottomSheetDialog.setContentView(sheetView);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done takes the city from preferences under key_CITY, defaulting to "karachi",
                // not from the list view directly. Because opening the sheet first stores the
                // current label, Done restores the same city unless something writes key_CITY
                // while the sheet is open.
                spinnerApplyFilterCity.setText(((BaseActivity) getActivity()).pref.getString(AppConstants.key_CITY, "karachi"));
                // Upper-cases only the first character and keeps the rest, so "lahore" becomes
                // "Lahore"; charAt(0) requires the text to be non-empty.
                spinnerApplyFilterCity.setText(String.valueOf(spinnerApplyFilterCity.getText().charAt(0)).toUpperCase() + spinnerApplyFilterCity.getText().subSequence(1, spinnerApplyFilterCity.length()));
                // city is kept lower case, so the label "Lahore" is sent as "lahore".
                city = spinnerApplyFilterCity.getText().toString().toLowerCase();
                bottomSheetDialog.dismiss();
            }
        });


        // Asks for the city list every time the view is created; the reply is handled in
        // taskCompleted2.
        CitySelectionBottomSheet();

        // Before showing the sheet, the current label is saved lower case under key_CITY, which
        // Done reads back when the sheet closes.
        lytCitySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((BaseActivity) getActivity()).pref.edit()
                        .putString(AppConstants.key_CITY, spinnerApplyFilterCity.getText().toString().toLowerCase())
                        .apply();
                bottomSheetDialog.show();

            }
        });


    }

    /**
     * Builds and sends the sign-up request; the form was validated when the terms box was checked,
     * so this method only checks the box.
     */
    private void Register() {
        if (!chk_TermsAndCondition.isChecked()) {
            // false selects the license acceptance message in SuccessAndErrorDialog.
            SuccessAndErrorDialog(false);
            return;
        }

        ((LoginActivity) getActivity()).pref.edit().putString("city", city).apply();
        // Any state other than male checked, including neither radio button checked, is sent as
        // "female".
        String gender = radioMale.isChecked() ? "male" : "female";

        // Only query parameters are set, so getEncodedQuery yields a percent-encoded form body
        // such as "email=a%40b.com&password=...", with "@" encoded as %40 and a space as %20.
        String data = new Uri.Builder().appendQueryParameter("email", email.getText().toString())
                .appendQueryParameter("password", password.getText().toString())
                .appendQueryParameter("fname", fname.getText().toString())
                .appendQueryParameter("lname", lname.getText().toString())
                .appendQueryParameter("phone", phone.getText().toString())
                .appendQueryParameter("key", key.getText().toString())
                .appendQueryParameter("gender", gender)
                .appendQueryParameter("city", city)
                .appendQueryParameter("dob", dobirth.getText().toString() )
                .appendQueryParameter("sub_3rd", "")
                .appendQueryParameter("sub_ent", "").build().getEncodedQuery();
        // ResponseGetter gets the SignUp endpoint constant and the encoded data, and reports back
        // to this fragment through taskCompleted.
        ResponseGetter resp = new ResponseGetter(getActivity(), AppConstants.SignUp, data, this, 2);

        // dialogShouldShow must be set before execute so the request runs with its dialog shown;
        // the city request sets it to false instead.
        resp.dialogShouldShow = true;
        resp.execute();
    }


    /**
     * Checks fields in a fixed order and stops at the first failure, setting an error only on that
     * field. For example, with a first name and an empty last name it flags the last name and
     * returns false without looking further. Phone, key, gender and city are not checked.
     */
    private boolean validateFields() {

        if (fname.getText().toString().length() == 0) {
            fname.setError("First Name is required!");
            return false;
        } else if (lname.getText().toString().length() == 0) {
            lname.setError("Last Name is required!");
            return false;
        }
        else if (dobirth.getText().toString().length() == 0) {
            dobirth.setError("Date of Birth is required!");
            return false;
        }
        else if (email.getText().toString().length() == 0) {
            email.setError("Email is required!");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            email.setError("Email is not valid!");
            return false;
        }
        else if (password.getText().toString().length() == 0) {
            password.setError("Password not set!");
            return false;
        }
        else if (password.getText().toString().length() < 6) {
            password.setError("Minimum 6 characters");
            return false;
        }
        else if (confirmPass.getText().toString().length() == 0) {
            confirmPass.setError("Confirm Password not set!");
            return false;
        }
        else if (confirmPass.getText().toString().length() < 6) {
            confirmPass.setError("Minimum 6 characters");
            return false;
        }
        else if (!password.getText().toString().equals(confirmPass.getText().toString())) {
            confirmPass.setError("Pasword is not matching!");
            return false;
        }
        return true;
    }

    /**
     * Shows a title-less dialog whose window background is transparent, so only the layout's own
     * content is visible. t true shows the reset-link text, false the license acceptance string;
     * Register passes false. The Ok button only dismisses the dialog.
     */
    public void SuccessAndErrorDialog(Boolean t) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_issuccess);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        if (t)
            lblMessage.setText("Password reset link send to your email address!");
        else
            lblMessage.setText(getResources().getString(R.string.LicenseAcceptenace));

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A null or empty reply only shows a "No Response" toast. Otherwise the reply must be a JSON
     * object with "status" and "desc"; a missing key throws JSONException out of this method
     * before any dialog appears.
     */
    @Override
    public void taskCompleted(String s) throws JSONException {
        if (s != null && !s.equals("")) {
            final JSONObject resp = new JSONObject(s);
            final String status = resp.getString("status");
            // The dialog always shows the server's desc, whatever the status; the status is
            // checked only when Done is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(resp.getString("desc"));
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the exact status "successful" moves on; any other value just closes the
                    // dialog and leaves the form filled in.
                    if (status.equals("successful")) {

                        // Reads the fields when Done is pressed, so edits made after submitting
                        // would be picked up.
                        String emails = email.getText().toString(), passwords = password.getText().toString();
                        getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("email", emails);
                        bundle.putString("password", passwords);

                        // The entered credentials go to SignInFragment.newInstance under the keys
                        // "email" and "password", then LoginActivity rebuilds its tab view.
                        SignInFragment.newInstance(bundle);

                        ((LoginActivity) getActivity()).setupTabsSlideView();
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(getActivity(), "No Response", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Expects a JSON array of city objects. An empty array leaves the existing list untouched; a
     * non-empty one replaces the list's contents and refreshes the adapter.
     */
    @Override
    public void taskCompleted2(String s) throws JSONException {
        try {
            JSONArray jsonArray = new JSONArray(s);
            if (jsonArray.length() > 0) {
                arrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each object needs city_ID, name, icon, latitude and longitude; a missing key
                    // throws inside the loop, leaving the cities already added in the list without
                    // a notifyDataSetChanged call.
                    JSONObject json = jsonArray.getJSONObject(i);
                    String cityId = json.getString("city_ID");
                    String cityName = json.getString("name");
                    String icon = json.getString("icon");
                    String latitude = json.getString("latitude");
                    String longitude = json.getString("longitude");

                    // The CityData constructor takes its arguments in the order icon, name, id,
                    // latitude, longitude, not the order they are read above.
                    arrayList.add(new CityData(icon, cityName, cityId, latitude, longitude));
                }
                cityAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the city request with no parameters and no progress dialog; the reply arrives in
     * taskCompleted2.
     */
    public void CitySelectionBottomSheet() {
        String data = new Uri.Builder().build().getEncodedQuery();
        ResponseGetter2 resp = new ResponseGetter2(this.getActivity(), "https://api.samplemedia.example/city/get_cities/", data, this, 2);
        resp.dialogShouldShow = false;
        resp.execute();
    }


    /**
     * DatePicker months run 0 to 11, hence the +1. Picking 5 March 2001 gives mMonth 2 and writes
     * "2001-3-5". The clicked view is cast to EditText, so the listener must be attached only to
     * EditText views.
     */
    private View.OnClickListener datePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                    String inputText = mYear + "-" + (mMonth + 1) + "-" + mDay;
                    ((EditText) v).setText(inputText);
                }
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();


        }
    };

    /**
     * Returns the fixed agreement text that the agreement label passes to LicenseActivity; nothing
     * in this class parses or changes it.
     */
    private String getEULA()
    {
        return "Last Modified: 30th June, 2015\n"+ "\n"+
                "This End User License Agreement (this “Agreement”) is a binding agreement between you, as an individual or entity (“End User” or “you”), and Sample Media (the “Company”)."
                +" This Agreement governs your use of the Company’s applications for android, iOS or other mobile platforms (collectively, including all related documentation, the “Application”)."+
                " The Application is licensed, not sold, to you.\n"+
                "\n"+
                "BY DOWNLOADING, INSTALLING OR USING THE APPLICATION, YOU (A) ACKNOWLEDGE THAT YOU HAVE READ AND UNDERSTOOD THIS AGREEMENT; (B) REPRESENT THAT YOU ARE OF LEGAL AGE TO ENTER INTO A BINDING AGREEMENT;"+
                " AND (C) ACCEPT THIS AGREEMENT AND AGREE THAT YOU ARE LEGALLY BOUND BY ITS TERMS. IF YOU DO NOT AGREE TO THESE TERMS, DO NOT DOWNLOAD, INSTALL OR USE THE APPLICATION AND DELETE IT FROM YOUR DEVICE.\n"+
                "\n"+
                "1. License Grant. Subject to the terms of this Agreement, the Company grants you a limited, non-exclusive and nontransferable license to:\n"+
                "\n"+
                "(a) download, install and use the Application for your personal, non-commercial use on a single mobile device owned or otherwise controlled by you (“Mobile Device”) strictly in accordance with the Application’s documentation; and\n"+
                "\n"+
                "(b) access, stream, download and use on such Mobile Device the Content and Services (as defined in Section 5) made available in or otherwise accessible through the Application, strictly in accordance with this Agreement and the Terms of Use applicable to such Content and Services as set forth in Section 5.\n"+
                "\n"+
                "2. License Restrictions. Licensee shall not:\n"+
                "\n"+
                "(a) Copy the Application, except as expressly permitted by this license;\n"+
                "\n"+
                "(b) Modify, translate, adapt or otherwise create derivative works or improvements, whether or not patentable, of the Application;\n"+
                "\n"+
                "(c) Reverse engineer, disassemble, decompile, decode or otherwise attempt to derive or gain access to the source code of the Application or any part thereof;\n"+
                "\n"+
                "(d) Remove, delete, alter or obscure any copyright, trademark, patent or other intellectual property or proprietary rights notices from the Application, including any copy thereof;\n"+
                "\n"+
                "(e) Rent, lease, lend, sell, sublicense, assign, distribute, publish, transfer or otherwise make available the Application or any features or functionality of the Application, to any third party for any reason, including by making the Application available on a network where it is capable of being accessed by more than one device at any time; or\n"+
                "\n"+
                "(f) Remove, disable, circumvent or otherwise create or implement any workaround to any copy protection, rights management or security features in or protecting the Application.\n"+
                "\n"+
                "3. Reservation of Rights. You acknowledge and agree that the Application is provided under license, and not sold, to you. You do not acquire any ownership interest in the Application under this Agreement,"+
                " or any other rights thereto other than to use the Application in accordance with the license granted, and subject to all terms, conditions and restrictions, under this Agreement."+
                " The Company reserves and shall retain its entire right, title and interest in and to the Application,\n"+
                "\n"+
                "including all copyrights, trademarks and other intellectual property rights therein or relating thereto, except as expressly granted to you in this Agreement.\n"+
                "\n"+
                "4. Collection and Use of Your Information. You acknowledge that when you download, install or use the Application, the Company may use automatic means (including, for example, cookies and web beacons)"+
                " to collect information about your Mobile Device and about your use of the Application. You also may be required to provide certain information about yourself as a condition to downloading, installing or"+
                " using the Application or certain of its features or functionality, and the Application may provide you with opportunities to share information about yourself with others. All information we collect through"+
                " or in connection with this Application is subject to our Privacy Policy. By downloading, installing, using and providing information to or through this Application,"+
                " you consent to all actions taken by us with respect to your information in compliance with the Privacy Policy.\n"+
                "\n"+
                "5. Content and Services. The Application may provide you with access to the Company’s website located at www.samplemedia.example (the “Website”) and products and services accessible thereon, and certain features,"+
                " functionality and content accessible on or through the Application may be hosted on the Website (collectively, “Content and Services”). Your access to and use of such Content and Services are governed"+
                " by the Website’s Terms of Use and Privacy Policy , which are each incorporated herein by this reference. By accessing and using such Content and Services you acknowledge your acceptance of such Terms of Use"+
                " and Privacy Policy. Any violation of such Terms of Use will also be deemed a violation of this Agreement.\n"+
                "\n"+
                "6. Updates. The Company may from time to time in its sole discretion develop and provide Application updates, which may include upgrades, bug fixes, patches and other error corrections and/or new features (collectively,"+
                " including related documentation, “Updates”). Updates may also modify or delete in their entirety certain features and functionality. You agree that the Company has no obligation to provide any Updates or"+
                " to continue to provide or enable any particular features or functionality. Based on your Mobile Device settings, when your Mobile Device is connected to the Internet either:\n"+
                "\n"+
                "(a) The Application will automatically download and install all available Updates; or\n"+
                "\n"+
                "(b) You may receive notice of or be prompted to download and install available Updates.\n"+
                "\n"+
                "You shall promptly download and install all Updates and acknowledge and agree that the Application or portions thereof may not properly operate should you fail to do so. You further agree that all Updates will be deemed part of the Application and be subject to all terms and conditions of this Agreement.\n"+
                "\n"+
                "7. Third Party Materials. The Application may display, include or make available third-party content (including data, information, applications and other products, services and/or materials) or provide links to third-party websites or services, including through third-party advertising (collectively, “Third Party Materials”)."+
                " You acknowledge and agree that the Company is not responsible for Third Party Materials, including their accuracy, completeness, timeliness, validity, copyright compliance, legality, decency, quality or"+
                " any other aspect thereof. The Company does not assume and will not have any liability or responsibility to you or any other person or entity for any Third Party Materials. Third Party Materials"+
                " and links thereto are provided solely as a convenience to you and you access and use them entirely at your own risk and subject to such third parties’ terms and conditions.\n"+
                "\n"+
                "8. Term and Termination.\n"+
                "\n"+
                "(a) The term of the Agreement commences when you download the Application and will continue in effect until terminated by you or the Company as set forth in this Section 8.\n"+
                "\n"+
                "(b) You may terminate this Agreement by deleting the Application and all copies thereof from your Mobile Device.\n"+
                "\n"+
                "(c) The Company may terminate this Agreement at any time without notice if it ceases to support the Application, which the Company may do in its sole discretion. In addition, this Agreement will terminate immediately and automatically without any notice if you violate any of the terms and conditions of this Agreement.\n"+
                "\n"+
                "(d) Upon termination:\n"+
                "\n"+
                "(i) All rights granted to you under this Agreement will also terminate; and\n"+
                "\n"+
                "(ii) You must cease all use of the Application and delete all copies of the Application from your Mobile Device and account.\n"+
                "\n"+
                "(e) Termination will not limit any of the Company’s rights or remedies at law or in equity.\n"+
                "\n"+
                "9. Disclaimer of Warranties. THE APPLICATION IS PROVIDED TO LICENSEE “AS IS” AND WITH ALL FAULTS AND DEFECTS WITHOUT WARRANTY OF ANY KIND. TO THE MAXIMUM EXTENT PERMITTED UNDER APPLICABLE LAW,"+
                " THE COMPANY, ON ITS OWN BEHALF AND ON BEHALF OF ITS AFFILIATES AND ITS AND THEIR RESPECTIVE LICENSORS AND SERVICE PROVIDERS, EXPRESSLY DISCLAIMS ALL WARRANTIES, WHETHER EXPRESS, IMPLIED, STATUTORY OR OTHERWISE,"+
                " WITH RESPECT TO THE APPLICATION, INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, TITLE AND NON-INFRINGEMENT, AND WARRANTIES THAT"+
                " MAY ARISE OUT OF COURSE OF DEALING, COURSE OF PERFORMANCE, USAGE OR TRADE PRACTICE. WITHOUT LIMITATION TO THE FOREGOING, THE COMPANY PROVIDES NO WARRANTY"+
                " OR UNDERTAKING, AND MAKES NO REPRESENTATION OF ANY KIND THAT THE APPLICATION WILL MEET YOUR REQUIREMENTS, ACHIEVE ANY INTENDED RESULTS, BE COMPATIBLE OR WORK WITH ANY OTHER SOFTWARE,"+
                " APPLICATIONS, SYSTEMS OR SERVICES, OPERATE WITHOUT INTERRUPTION, MEET ANY PERFORMANCE OR RELIABILITY STANDARDS OR BE ERROR FREE OR THAT ANY ERRORS OR DEFECTS CAN OR WILL BE CORRECTED.\n"+
                "\n"+
                "SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OF OR LIMITATIONS ON IMPLIED WARRANTIES OR THE LIMITATIONS ON THE APPLICABLE STATUTORY RIGHTS OF A CONSUMER, SO SOME OR ALL OF THE ABOVE EXCLUSIONS AND LIMITATIONS MAY NOT APPLY TO YOU.\n"+
                "\n"+
                "10. Limitation of Liability. TO THE FULLEST EXTENT PERMITTED BY APPLICABLE LAW, IN NO EVENT WILL THE COMPANY OR ITS AFFILIATES, OR ANY OF ITS OR THEIR RESPECTIVE LICENSORS OR SERVICE PROVIDERS,"+
                " HAVE ANY LIABILITY ARISING FROM OR RELATED TO YOUR USE OF OR INABILITY TO USE THE APPLICATION OR THE CONTENT AND SERVICES FOR:\n"+
                "\n"+
                "(a) PERSONAL INJURY, PROPERTY DAMAGE, LOST PROFITS, COST OF SUBSTITUTE GOODS OR SERVICES, LOSS OF DATA, LOSS OF GOODWILL, BUSINESS INTERRUPTION, COMPUTER\n"+
                "\n"+
                "FAILURE OR MALFUNCTION OR ANY OTHER CONSEQUENTIAL, INCIDENTAL, INDIRECT, EXEMPLARY, SPECIAL OR PUNITIVE DAMAGES\n"+
                "\n"+
                "(b) DIRECT DAMAGES IN AMOUNTS THAT IN THE AGGREGATE EXCEED THE AMOUNT ACTUALLY PAID BY YOU FOR THE APPLICATION.\n"+
                "\n"+
                "THE FOREGOING LIMITATIONS WILL APPLY WHETHER SUCH DAMAGES ARISE OUT OF BREACH OF CONTRACT, TORT (INCLUDING NEGLIGENCE) OR OTHERWISE AND REGARDLESS OF WHETHER SUCH DAMAGES WERE FORESEEABLE OR THE COMPANY"+
                " WAS ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. SOME JURISDICTIONS DO NOT ALLOW CERTAIN LIMITATIONS OF LIABILITY SO SOME OR ALL OF THE ABOVE LIMITATIONS OF LIABILITY MAY NOT APPLY TO YOU.\n"+
                "\n"+
                "11. Indemnification. You agree to indemnify, defend and hold harmless the Company and its officers, directors, employees, agents, affiliates, successors and assigns from and against any and"+
                " all losses, damages, liabilities, deficiencies, claims, actions, judgments, settlements, interest, awards, penalties, fines, costs, or expenses of whatever kind, including reasonable attorneys’ fees,"+
                " arising from or relating to your use or misuse of the Application or your breach of this Agreement. Furthermore, you agree that Sample Media assumes no responsibility for the content you submit or make available through this Application.\n"+
                "\n"+
                "12. Export Regulation. The Application may be subject to certain export control laws. You shall not, directly or indirectly, export, re-export or release the Application to, or make the Application accessible from,"+
                " any jurisdiction or country to which export, re-export or release is prohibited by law, rule or regulation. You shall comply with all applicable laws, regulations and rules, and complete all required undertakings"+
                " (including obtaining any necessary export license or other governmental approval), prior to exporting, re-exporting, releasing or otherwise making the Application available.\n"+
                "\n"+
                "13. Severability. If any provision of this Agreement is illegal or unenforceable under applicable law, the remainder of the provision will be amended to achieve as closely as possible the effect of the original"+
                " term and all other provisions of this Agreement will continue in full force and effect.\n"+
                "\n"+
                "14. Governing Law. This Agreement is governed by and construed in accordance with the laws of the Pakistan Penal Court, without giving effect to any choice or conflict of law provision or rule (whether"+
                " of the Pakistani Penal Court or any other jurisdiction). Any legal suit, action or proceeding arising out of or related to this Agreement or the Application"+
                " shall be instituted exclusively in the courts of the Pakistani Penal Court, although we retain the right to bring any suit, action or proceeding against you for breach"+
                " of these Terms of Use in your jurisdiction of residence or any other relevant jurisdiction. You waive any and all objections to the exercise of jurisdiction over"+
                " you by such courts and to venue in such courts.\n"+
                "\n"+
                "15. Limitation of Time to File Claims. ANY CAUSE OF ACTION OR CLAIM YOU MAY HAVE ARISING OUT OF OR RELATING TO THIS AGREEMENT OR THE APPLICATION MUST BE COMMENCED WITHIN ONE (1) YEAR"+
                " AFTER THE CAUSE OF ACTION ACCRUES, OTHERWISE, SUCH CAUSE OF ACTION OR CLAIM IS PERMANENTLY BARRED.\n"+
                "\n"+
                "16. Entire Agreement. This Agreement, our Terms of Use and our Privacy Policy constitute the entire agreement between you and the Company with respect to the Application and supersede all prior or contemporaneous"+
                " understandings and agreements, whether written or oral, with respect to the Application.\n"+
                "\n"+
                "17. Waiver. No failure to exercise, and no delay in exercising, on the part of either party, any right or any power hereunder shall operate as a waiver thereof, nor shall any single or partial"
                +" exercise of any right or power hereunder preclude further exercise of that or any other right hereunder. In the event of a conflict between this Agreement and any applicable purchase"
                +" or other terms, the terms of this Agreement shall govern.";
    }
}
