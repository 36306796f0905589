package com.fenradex.vouch365.nabiqasim;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a licence text: the "Heading" and "Content" extras.
 */
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ((TextView) findViewById(R.id.txtHeading)).setText(getIntent().getStringExtra("Heading"));
        ((TextView) findViewById(R.id.txtContent)).setText(getIntent().getStringExtra("Content"));
    }
}
