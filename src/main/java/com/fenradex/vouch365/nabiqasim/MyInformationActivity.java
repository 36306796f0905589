/*
 * Shows and edits the signed-in user's profile. onCreate binds the form and wires the date field
 * to a picker. It wires the register button to a connectivity check, then asks for the current
 * profile using the stored session ID. Both that request and the edit request hand their reply to
 * taskCompleted. That method either fills the form or, after a successful save, stores the new
 * first and last names and closes the screen. Form values pass through validateFields into the
 * query string of the update request.
 */
package com.fenradex.vouch365.nabiqasim;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;
import com.fenradex.vouch365.nabiqasim.Utilities.ConnectionDetector;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen. On start it fetches the profile through Verify; the register button sends edits
 * through UpdateProfile. Both replies arrive in taskCompleted and are told apart by whether the reply
 * has an "active" key.
 */
public class MyInformationActivity extends BaseActivity implements ResponseGetter.OnTaskCompleted{


    /**
     * Form fields shared by the validation, the update query builder and the reply handler that
     * fills them.
     */
    private EditText email, fname,lname,phoneNum,dob;
    private RadioButton radioFemale,radioMale;
    private ConnectionDetector connectionDetector;
    private SharedPreferences preferences;
    private Button register;
    /**
     * Read only when the date picker opens, so the dialog starts at the date this screen was
     * created, not at the date already in the field.
     */
    private Calendar myCalendar ;
    private TextView validate;
    /**
     * entertainer is bound to the newsLetter checkbox and sent as sub_ent; party is sent as
     * sub_3rd.
     */
    private CheckBox entertainer,party;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        connectionDetector = new ConnectionDetector(this);

        myCalendar = Calendar.getInstance();

        radioMale=(RadioButton)findViewById(R.id.radioMale);
        radioFemale=(RadioButton)findViewById(R.id.radioFemale);
        validate=(TextView)findViewById(R.id.validate);
        email=(EditText)findViewById(R.id.email);
        fname=(EditText)findViewById(R.id.fname);
        lname=(EditText)findViewById(R.id.lname);
        phoneNum=(EditText)findViewById(R.id.phoneNumber);
        dob=(EditText)findViewById(R.id.dateOfbirth);
        dob.setOnClickListener(datePicker);
        entertainer=(CheckBox)findViewById(R.id.newsLetter);
        party=(CheckBox)findViewById(R.id.party);
        register = findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection no update is sent; the alert is shown instead and the form
                // keeps its contents.
                if(connectionDetector.isConnectingToInternet()){
                    UpdateProfile();
                }else {
                    connectionDetector.showAlertDialog(MyInformationActivity.this,"Internet Connection","Internet Connection is disable",false);
                }
            }
        });

        // preferences must be assigned before Verify runs, since Verify reads the session ID from
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs on every creation of the screen, so the form is refilled from the server each time
        // it opens.
        Verify();
    }

    private  void  UpdateProfile(){

        // Stops before any request when a field fails; validateFields has already marked that
        // field with an error.
        if(!validateFields()){
            return;
        }

        int subEnt = 0;
        int sub3rd = 0;
        String gender;

        if(entertainer.isChecked()){
            subEnt = 1;
        }

        if(party.isChecked()){
            sub3rd = 1;
        }

        // Neither radio button has to be checked; whenever male isn't checked, the gender sent is
        // female.
        if(radioMale.isChecked()){
            gender = "male";
        }else {
            gender = "female";
        }

        // The builder has no scheme or path, so getEncodedQuery yields only the percent-encoded
        // key=value pairs joined by ampersands, with a space in a name sent as %20. A missing
        // stored user ID is sent as an empty value.
        String query = new Uri.Builder()
                .appendQueryParameter("email", email.getText().toString())
                .appendQueryParameter("user_ID", PreferenceManager.getDefaultSharedPreferences(this).getString(AppConstants.key_user_id, ""))
                .appendQueryParameter("fname", fname.getText().toString())
                .appendQueryParameter("lname", lname.getText().toString())
                .appendQueryParameter("gender", gender)
                .appendQueryParameter("phone", phoneNum.getText().toString())
                .appendQueryParameter("dob", dob.getText().toString())
                .appendQueryParameter("sub_ent", subEnt+"")
                .appendQueryParameter("sub_3rd", sub3rd+"")
                .build()
                .getEncodedQuery();

        // The reply comes back through taskCompleted on this activity, the same handler the
        // profile request uses.
        ResponseGetter getter = new ResponseGetter(this,AppConstants.Update_Profile,query,this,2);
        getter.dialogShouldShow = true;
        getter.execute();
    }

    private void Verify(){

        // With no stored session, the sessionID parameter is sent empty.
        String query = new Uri.Builder()
                .appendQueryParameter("sessionID", preferences.getString(AppConstants.key_user_session, ""))
                .build()
                .getEncodedQuery();

        ResponseGetter getter = new ResponseGetter(this, AppConstants.Au_Verify, query, this, 2);
        getter.dialogShouldShow = true;
        getter.execute();
    }

    /**
     * Checks fields in on-screen order: first name, last name, date of birth, phone, then email.
     * The first failing field gets an error and the method returns at once, so at most one error
     * shows per attempt. Email must be non-empty and match Android's EMAIL_ADDRESS pattern; the
     * other fields only need one character.
     */
    private boolean validateFields() {

        if(fname.getText().toString().length() == 0){
            fname.setError("First Name is required!");
            return false;
        }

        if(lname.getText().toString().length() == 0){
            lname.setError("Last Name is required!");
            return false;
        }


        if (dob.getText().toString().length() == 0){
            dob.setError("Date of Birth is required!");
            return false;
        }

        if(phoneNum.getText().toString().length() == 0){
            phoneNum.setError("Phone Number is required!");
            return false;
        }



        if(email.getText().toString().length() == 0){
            email.setError("Email is required!");
            return false;
        }else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
            email.setError("Email is not valid!");
            return false;
        }

        return true;
    }

    private View.OnClickListener datePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {


            new DatePickerDialog(MyInformationActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    ((EditText)v).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }

            },myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide-out animation as the back
        // key.
        if(item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(0,R.anim.slide_out_to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void taskCompleted(String result) throws JSONException {
        // A null or empty reply is ignored and the form stays as it is.
        if (result != null && !result.equals("")){
            JSONObject object = new JSONObject(result);

            // A reply without a "status" key makes get throw JSONException, which leaves this
            // method. A successful reply lacking "active" is taken as the save confirmation. The
            // names now on the form are written to preferences with commit, which writes
            // synchronously, before the screen closes.
            if(object.get("status").equals("successful") && !object.has("active") ) {

                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(AppConstants.key_user_fname, fname.getText().toString())
                        .putString(AppConstants.key_user_lname, lname.getText().toString())
                        .commit();

                finish();
                overridePendingTransition(0,R.anim.slide_out_to_right);
            }else if (object.get("status").equals("successful")) {

                fname.setText(object.getString("fname"));
                lname.setText(object.getString("lname"));
                email.setText(object.getString("email"));
                dob.setText(object.getString("dob"));

                // membership arrives as year-month-day and is shown as a two-digit day, an
                // abbreviated month name in the default locale and a four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");


                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {



                    Date date = dateFormat.parse(object.getString("membership"));
                    validate.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }



                phoneNum.setText(object.getString("phone"));

                // Only the exact string "male" selects male; anything else selects female. Both
                // buttons are set explicitly so exactly one ends up checked.
                if(object.getString("gender").equals("male")){
                    radioMale.setChecked(true);
                    radioFemale.setChecked(false);
                }else {
                    radioMale.setChecked(false);
                    radioFemale.setChecked(true);
                }

                // Only "0" clears a checkbox; any other value checks it.
                if(object.getString("sub_ent").equals("0")){
                    entertainer.setChecked(false);
                }else{
                    entertainer.setChecked(true);
                }

                if(object.getString("sub_3rd").equals("0")){
                    party.setChecked(false);
                }else{
                    party.setChecked(true);
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing screen slides out to the right instead of using the
        // default transition.
        overridePendingTransition(0,R.anim.slide_out_to_right);
    }
}
