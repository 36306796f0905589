package com.fenradex.vouch365.nabiqasim.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenradex.vouch365.nabiqasim.LoginActivity;
import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;

/**
 * Sign-in tab of LoginActivity, which receives the reply and signs the user in.
 */
public class SignInFragment extends Fragment {

    private static SignInFragment instance = null;
    private EditText email, password;

    /**
     * Replaces the shared instance, so the next LoginActivity.setupTabsSlideView shows a sign-in
     * tab filled with the "email" and "password" of args.
     */
    public static SignInFragment newInstance(Bundle args) {
        instance = new SignInFragment();
        instance.setArguments(args);
        return instance;
    }

    public static SignInFragment getInstance() {
        if (instance == null) instance = new SignInFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        email = view.findViewById(R.id.txtEmail);
        password = view.findViewById(R.id.txtPassword);
        if (getArguments() != null) {
            email.setText(getArguments().getString("email"));
            password.setText(getArguments().getString("password"));
        }
        view.findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignIn();
            }
        });
        return view;
    }

    private void SignIn() {
        if (email.getText().toString().length() == 0) {
            email.setError("Email is required!");
            return;
        }
        if (password.getText().toString().length() == 0) {
            password.setError("Password not set!");
            return;
        }
        String data = new Uri.Builder()
                .appendQueryParameter("email", email.getText().toString())
                .appendQueryParameter("password", password.getText().toString())
                .build()
                .getEncodedQuery();
        LoginActivity loginActivity = (LoginActivity) getActivity();
        ResponseGetter getter = new ResponseGetter(loginActivity, AppConstants.SignIn, data, loginActivity, 2);
        getter.dialogShouldShow = true;
        getter.execute();
    }
}
