package com.fenradex.vouch365.nabiqasim.Utilities.WebData;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;

import java.util.ArrayList;

/**
 * City rows for the sign-up city sheet. It shows the caller's own list, so refilling that list
 * and notifying is enough. Tapping a city stores it under key_CITY, where the sheet's Done
 * button reads it.
 */
public class CityAdapter extends ArrayAdapter<CityData> {

    public CityAdapter(Context context, ArrayList<CityData> cities) {
        super(context, android.R.layout.simple_list_item_1, cities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        final CityData city = getItem(position);
        row.setText(city.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putString(AppConstants.key_CITY, city.getName())
                        .apply();
            }
        });
        return row;
    }
}
