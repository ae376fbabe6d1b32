package com.rentazo.n1;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows how the app is used. The text is in its layout.
 */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
