package com.rentazo.n1;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Stores a new device after the last one. The SIM number is entered as it is dialled, e.g.
 * 09121234567: SmsReceiver matches a sender's last 10 digits against it without its first digit.
 */
public class AddDevice extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
    }

    public void onbtnSaveClick(View view) {
        String name = ((EditText) findViewById(R.id.txtName)).getText().toString();
        String number = ((EditText) findViewById(R.id.txtNumber)).getText().toString();
        String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
        mshDevice.addDevice(name, number, password);
        finish();
    }
}
