package com.rentazo.n1;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows the signal level and its time, which SmsReceiver stores on a "+csq" reply.
 */
public class SignalActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal);
        Set();
    }

    void Set() {
        float signal = mshDevice.getValue("Signal", 0f);
        String signalDate = mshDevice.getValue("SignalDate", "");
        ((TextView) findViewById(R.id.txtSignal)).setText("آنتن دهی: " + signal + "\nآخرین بروزرسانی: " + signalDate);
    }
}
