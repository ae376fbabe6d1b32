/*
 * Shows the stored states of seven inputs of the active device and sends a status request to it by
 * SMS. init fills the labels once, then starts a Timer that refreshes them every 10 seconds. Timer
 * runs on a background thread, so each tick posts Set through a Handler before it touches any
 * views. The send path is the same as on the other screens: Send fills in the number and password
 * and asks for confirmation, and CheckTime enforces the shared "SMSdate" gap before SmsManager is
 * called.
 */
package com.rentazo.n1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class InStatusActivity extends ActionBarActivity {

    /**
     * Send fills these, and the Yes listener reads them later. Because they are static, a newer
     * Send overwrites the earlier values.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;
    static String name;
    static String value;

    Timer timer;
    TimerTask timerTask;
    /**
     * Created when the activity object is constructed, so it posts to the thread that built the
     * activity, the main thread, where views may be updated.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_status);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Exit ends the process, home finishes only this screen, and settings and add-device open
        // new screens.
        switch (item.getItemId()) {
            case R.id.menu_Exit: {
                System.exit(1);
                finish();
                result = true;
                break;
            }
            case R.id.menu_setting: {
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                result = true;
                break;
            }

            case R.id.menu_add_device: {
                Intent intent = new Intent(this, AddDevice.class);
                startActivity(intent);
                result = true;
                break;
            }

            case R.id.menu_home: {
                finish();
                result = true;
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Fills the labels at once, so nothing is left blank for the first 10 seconds before the
     * timer's first tick.
     */
    void init(){
        Set();
        TimerStart();
    }

    /**
     * Reads keys in1 to in7. The first five default to one placeholder text and the last two to
     * another, so labels show those defaults until values are stored.
     */
    void Set(){
        String in1 = mshDevice.getValue("in1", "غیر فعال");
        String in2 = mshDevice.getValue("in2", "غیر فعال");
        String in3 = mshDevice.getValue("in3", "غیر فعال");
        String in4 = mshDevice.getValue("in4", "غیر فعال");
        String in5 = mshDevice.getValue("in5", "غیر فعال");
        String in6 = mshDevice.getValue("in6", "قطع");
        String in7 = mshDevice.getValue("in7", "قطع");

        ((TextView)findViewById(R.id.txtIn1)).setText(in1);
        ((TextView)findViewById(R.id.txtIn2)).setText(in2);
        ((TextView)findViewById(R.id.txtIn3)).setText(in3);
        ((TextView)findViewById(R.id.txtIn4)).setText(in4);
        ((TextView)findViewById(R.id.txtIn5)).setText(in5);
        ((TextView)findViewById(R.id.txtIn6)).setText(in6);
        ((TextView)findViewById(R.id.txtIn7)).setText(in7);

    }

    public void onbtnInStatusClick(View view) {

        name="in";
        value="";
        // With password 1234, Send turns this into "*CT1234".
        Send("*CTpass");
    }



    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");

    }

    public void Send(String msg, String amsg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is swapped for the password.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(amsg);
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if(CheckTime()){
                                SmsManager smsManager = SmsManager.getDefault();
                                // Null sent and delivery intents mean the toast only confirms the
                                // hand-off to SmsManager.
                                smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                                Toast.makeText(getApplicationContext(),
                                        "پیام ارسال شد", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(),
                                    "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Allows a send when the current time plus 1 s is after the stored SMSdate, and then moves
     * SMSdate 25 s ahead. If nothing is stored, the current time is used, so the first send
     * passes. Example: a send at t=0 stores 25000. At t=23000 the check gives 24000, which is
     * refused with the error dialog. At t=24500 it gives 25500, which is allowed.
     */
    boolean CheckTime(){
        Date d1= new Date(System.currentTimeMillis()+1000);
        Date d2=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean r=d1.after(d2);
        if(r){
            mshDevice.putValue("SMSdate", System.currentTimeMillis()+25000);
            // Also sets the ChargeSMSdate deadline 50 s ahead.
            mshDevice.putValue("ChargeSMSdate",System.currentTimeMillis()+50000);
        }
        else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
        }

        return r;

    }

    /**
     * Runs the first refresh after 10 s and then every 10 s. A change to the stored in1 to in7
     * values appears on screen within about 10 seconds.
     */
    private void TimerStart() {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer's own thread, so Set is handed to the
                            // main-thread handler instead of being called directly.
                            handler.post(new Runnable() {
                                public void run() {
                                    Set();
                                }
                            });
                        }};
                timer.schedule(timerTask,  10 * 1000, 10 * 1000);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
