/*
 * Gates the app behind an optional password stored in mshDevice under LoginPass, and sets
 * mshDevice.Login once it is passed so that MainActivity stops opening this screen on resume.
 */
package com.rentazo.n1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
    }

    /**
     * An empty stored password means there is no lock: the flag is set and the activity closes
     * before the user can type.
     */
    void init()
    {
        String pass = mshDevice.getPublicValue("LoginPass", "");
        if (pass.equals(""))
        {   mshDevice.Login = true;
            finish();
            return;
        }
    }


    public void onbtnLoginClick(View v)
    {
        String pass = mshDevice.getPublicValue("LoginPass", "");
        EditText ed = (EditText) findViewById(R.id.txtLogin);
        String pass1 = ed.getText().toString();
        // Plain string comparison; on a mismatch the error text becomes visible and the screen
        // stays open for another try.
        if (!pass.equals(pass1))
        {
            TextView txt = (TextView) findViewById(R.id.txtError);
            txt.setVisibility(View.VISIBLE);
            return;
        }

        mshDevice.Login = true;
        finish();
    }

    /**
     * Instead of finishing here, this starts MainActivity with the EXIT extra, which
     * MainActivity.init reads to end the process.
     */
    public void onbtnExitClick(View v) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);

    }


}
