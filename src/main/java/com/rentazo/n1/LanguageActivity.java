/*
 * Sends one of two language-change SMS commands to the active device, but only after the user
 * confirms and only if enough time has passed since the last message. A button handler picks the
 * command text, and Send fills in the device password and keeps the number and text in the static
 * fields. The dialog's yes button runs CheckTime and then hands the text to SmsManager. CheckTime
 * keeps the next allowed send time in mshDevice under SMSdate. The options menu opens the settings
 * or add-device screens, goes back, or ends the process.
 */
package com.rentazo.n1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class LanguageActivity extends ActionBarActivity {
    /**
     * Set by Send and read only when the yes button is pressed, so a confirm sends the number and
     * text of the most recent Send call.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean flag;
        switch (id)
        {
            case R.id.menu_setting:
                Intent menuintent = new Intent(this, MenuActivity.class);
                startActivity(menuintent);
                flag = true;
                break;
            case R.id.menu_Exit:
                System.exit(1);
                finish();
                flag = true;
                break;
            case R.id.menu_add_device:
                Intent intent = new Intent(this, AddDevice.class);
                startActivity(intent);
                flag = true;
                break;
            case R.id.menu_home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * With password 1234 this sends *LS1234EN; the Fa button builds *LS1234FA the same way.
     */
    public void onbtnEnClick(View view)
    {   Send("*LSpassEN");
    }

    public void onbtnFaClick(View view)
    {   Send("*LSpassFA");
    }

    public void Send(String sms) {
        Send(sms, "آیا پیامک ارسال شود؟");
    }


    /**
     * Nothing is sent here: the text is built now, but the SMS goes out only from the dialog's yes
     * button. The message argument is the dialog body shown to the user.
     */
    public void Send(String sms,String message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();

        // Only the first "pass" is replaced, and the password is copied as it is.
        smsMessage = sms.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // On pressing yes button
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // When CheckTime refuses, it shows its own error dialog, and nothing is sent
                    // or toasted here.
                    if (CheckTime()) {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ne) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();

    }

    /**
     * Allows a send only if now plus one second is after the stored SMSdate, then moves SMSdate 25
     * s ahead. Example: a send at t=0 stores SMSdate=25000; at t=20000 the check compares 21000
     * with 25000 and refuses; at t=24500 it compares 25500 and allows. With no stored date the
     * default is now, and now+1000 is after it, so the first send passes.
     */
    boolean CheckTime() {
        Date datenew = new Date(System.currentTimeMillis() + 1000);
        Date dateold = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean result = datenew.after(dateold);
        if (result) {
            // Both keys are written only when the check passes; ChargeSMSdate is set 50 s ahead
            // and is not read in this class.
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("خطا");
            // Setting Dialog Message
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            // On pressing yes button
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Showing Alert Message
            alertDialog.show();
        }

        return result;
    }



}
