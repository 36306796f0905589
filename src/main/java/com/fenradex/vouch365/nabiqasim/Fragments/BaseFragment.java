package com.fenradex.vouch365.nabiqasim.Fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenradex.vouch365.nabiqasim.Utilities.BaseActivity;

/**
 * Base of the fragments that use their host's preferences and web service. The host must be a
 * BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }
}
