package com.rentazo.n1;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows what the app is for. The text is in its layout.
 */
public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
