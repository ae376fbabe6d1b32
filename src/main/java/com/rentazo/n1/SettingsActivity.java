/*
 * Loads the login password and the active device's name, number and password into four fields, and
 * on Save writes them back and closes. The login password is stored under its plain key, shared by
 * all devices. The device values go through mshDevice's active-device methods, so they land under
 * device<activeDeviceId>_name and so on. The device edited is whichever one the drawer last made
 * active.
 */
package com.rentazo.n1;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Sets the app's login password, which LoginActivity checks, and the active device's name, number
 * and password.
 */
public class SettingsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    /**
     * This reads mshDevice's preferences, so mshDevice must already have its context. A device
     * with no stored name shows the default name built from its id, and an unset number or
     * password shows empty.
     */
    private void init() {
        ((EditText) findViewById(R.id.txtLoginPass)).setText(mshDevice.getPublicValue("LoginPass", ""));
        ((EditText) findViewById(R.id.txtName)).setText(mshDevice.getActiveDeviceName());
        ((EditText) findViewById(R.id.txtNumber)).setText(mshDevice.getActiveDeviceNumber());
        ((EditText) findViewById(R.id.txtPassword)).setText(mshDevice.getActiveDevicePassword());
    }

    public void onbtnSaveClick(View view) {
        // Saving an empty number still stores the empty string under device<id>_number. Because
        // the key exists, getDeviceCount keeps counting this device.
        mshDevice.putPublicValue("LoginPass", ((EditText) findViewById(R.id.txtLoginPass)).getText().toString());
        mshDevice.putValue("name", ((EditText) findViewById(R.id.txtName)).getText().toString());
        mshDevice.putValue("number", ((EditText) findViewById(R.id.txtNumber)).getText().toString());
        mshDevice.putValue("password", ((EditText) findViewById(R.id.txtPassword)).getText().toString());
        finish();
    }
}
