/*
 * Walks the user through choosing a four-digit PIN and, separately on start, posts the stored user
 * ID and push token to a token endpoint. Each change to the hidden dummy field passes through
 * PinTextWatcher. It marks the boxes filled so far and, at four characters, schedules Done half a
 * second later. Done keeps the first entry and clears the field for the second; on a match it
 * saves hashPin's result and restarts the task at SliderMainActivity, and on a mismatch it clears
 * the field for another confirmation. count carries the stage between calls.
 */
package com.fenradex.vouch365.nabiqasim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.retrofit.WebServiceFactory;
import com.fenradex.vouch365.nabiqasim.usman.APIStatusResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two-pass PIN setup. Digits go into the hidden dummy field, and the four boxes only mirror how
 * many have been typed. The first four digits are kept; the second entry must match them. The PIN
 * is then stored, as its hash, and the app restarts at SliderMainActivity.
 */
public class PinCodeActivity extends Activity{


    /**
     * 0 while taking the first entry, 1 while confirming; Done acts only on these two values.
     */
    private int count = 0;
    /**
     * The first four-character entry in plain text, held until the confirmation matches it.
     */
    private String firstPin;
    private EditText dummy,first,second,third,four;
    private TextView message1,message2;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        message1 = (TextView)findViewById(R.id.message1);
        message2 = (TextView)findViewById(R.id.message2);

        dummy = (EditText)findViewById(R.id.dummy);
        first = (EditText)findViewById(R.id.first);
        second = (EditText)findViewById(R.id.second);
        third = (EditText)findViewById(R.id.third);
        four = (EditText)findViewById(R.id.four);


        // Only dummy takes input; the four visible boxes get a single space or empty text as fill
        // markers.
        dummy.addTextChangedListener(new PinTextWatcher(dummy));

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up at start so digits go to the dummy field at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);


        // Runs independently of the PIN flow; its result doesn't change the screen.
        updateToken();

    }

    private void updateToken() {

        // Both the user ID and the "token" preference default to empty strings when absent.
        WebServiceFactory.getInstance().postFCMToken("https://push.example/noti/set_token/", PreferenceManager.getDefaultSharedPreferences(PinCodeActivity.this)
                .getString(AppConstants.key_user_id, ""), PreferenceManager.getDefaultSharedPreferences(PinCodeActivity.this).getString("token", ""))
                .enqueue(new Callback<APIStatusResponse>() {
                    @Override
                    public void onResponse(Call<APIStatusResponse> call, Response<APIStatusResponse> response) {
                        // body is null for unsuccessful responses
                        if (response.body() != null) {
                            Log.e("FCM", "Status: " + response.body().getStatus());
                        }
                    }

                    // A network failure is ignored and not retried.
                    @Override
                    public void onFailure(Call<APIStatusResponse> call, Throwable t) {

                    }
                });

    }


    private class PinTextWatcher implements TextWatcher{

        private View editText;

        public PinTextWatcher(View editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {



        }

        @Override
        public void afterTextChanged(Editable s) {


            int id =  editText.getId();

            if(id == R.id.dummy){

                int length = dummy.getText().length();

                // Each length marks its own box and clears the next one, which also handles
                // deletions. Going from two characters to one re-marks the first box and blanks
                // the second. Lengths above four match no case and change nothing.
                switch (length){
                    case 0:
                        first.setText("");
                        second.setText("");
                        third.setText("");
                        four.setText("");
                        break;
                    case 1:
                        first.setText(" ");
                        second.setText("");
                        break;
                    case 2:
                        second.setText(" ");
                        third.setText("");
                        break;
                    case 3:
                        third.setText(" ");
                        four.setText("");
                        break;
                    case 4:
                        four.setText(" ");
                        // Done reads the dummy field when it runs, so the entry used is whatever
                        // the field holds 500 ms after the fourth character.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Done();
                            }
                        },500);
                        break;

                }

            }


            }


            }

            private void Done(){

        if(count == 0){
            message1.setText("Please Confirm your Pin by re-entering it now");
            message2.setText("If you forgot your Pin you can reset it in the Account section");
            // Clearing dummy triggers the watcher with length 0, which blanks all four boxes for
            // the confirmation entry.
            firstPin = dummy.getText().toString();
            dummy.setText("");
            count++;
        }else if(count == 1){
            if(firstPin.equals(dummy.getText().toString())){
                message1.setText("Thank You!!!");
                // The last box's window token is used to hide the soft keyboard.
                imm.hideSoftInputFromWindow(four.getWindowToken(),0);

                PreferenceManager.getDefaultSharedPreferences(PinCodeActivity.this).edit()
                        .putString(AppConstants.key_user_customerPin,hashPin(firstPin)).commit();

                Intent intent = new Intent(this, SliderMainActivity.class);
                // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so back
                // can't return to the PIN setup.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else{
                // count stays 1, so the next four digits are checked against the same first entry.
                dummy.setText("");
                message1.setText("InCorrect Pin Please Re-Enter!");
            }
        }



    }

    /**
     * The PIN is kept only as its SHA-256 digest in hex, and BrandDialog compares the digest of an
     * entry with it.
     */
    public static String hashPin(String pin) {
        // Each of SHA-256's 32 bytes is written as two lowercase hex digits, negative bytes
        // included, giving 64 characters. A PIN such as "1234" is hashed over its four UTF-8
        // bytes.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this wrap into an unchecked exception
            // is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
