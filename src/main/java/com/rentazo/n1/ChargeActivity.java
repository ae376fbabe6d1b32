/*
 * Shows the last stored charge status and sends carrier-specific charge and balance commands to
 * the active device by SMS. Picking a carrier panel updates the layout and stores the choice under
 * "Charge". Every send goes through Send, which fills in the active device's number and password
 * and asks the user to confirm. The Yes handler then asks CheckTime whether enough time has passed
 * since the last SMS before calling SmsManager. CheckTime shares the "SMSdate" throttle with the
 * other screens that use the same key.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class ChargeActivity extends ActionBarActivity {
    /**
     * Send fills these, and the dialog's Yes listener reads them later. Because they are static, a
     * second Send before the click overwrites what the first one set.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set must run after this, because it looks up txtCharge in the inflated layout.
        setContentView(R.layout.activity_charge);

        Set();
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

        // Exit ends the whole process, home only finishes this screen, and settings and add-device
        // open new screens on top of it. Unhandled items go to the superclass.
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

    /**
     * Builds a two-line text: the stored ChargeDate after a label, then the stored ChargeTXT.
     * Missing keys give empty strings, so the label still shows with nothing after it. Any
     * exception appears as a toast instead of failing onCreate.
     */
    public void Set(){
        try{
            final String ChargeTXT = mshDevice.getValue("ChargeTXT", "");
            String ChargeDate =  mshDevice.getValue("ChargeDate", "");

            String out ="آخرین بروزرسانی: "+ ChargeDate;
            out +="\n"+ChargeTXT;
            TextView txt = (TextView) findViewById(R.id.txtCharge);
            txt.setText(out);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the llIrancell panel, hides llMci, swaps the background and stores 1 under "Charge".
     * onimgbtnMciClick does the mirror image and stores 2.
     */
    public void onimgbtnIrancellClick(View view) {
        LinearLayout ll=(LinearLayout)findViewById(R.id.llIrancell);
        ll.setVisibility(View.VISIBLE);
        ll=(LinearLayout)findViewById(R.id.llMci);
        ll.setVisibility(View.GONE);
        ll=(LinearLayout)findViewById(R.id.llmain);
        ll.setBackgroundResource(R.drawable.bgmtn);
        Save(1);

    }

    public void onimgbtnMciClick(View view) {
        LinearLayout ll=(LinearLayout)findViewById(R.id.llIrancell);
        ll.setVisibility(View.GONE);
        ll=(LinearLayout)findViewById(R.id.llMci);
        ll.setVisibility(View.VISIBLE);
        ll=(LinearLayout)findViewById(R.id.llmain);
        ll.setBackgroundResource(R.drawable.bgmci);
        Save(2);

    }

    public void onbtnIrancellClick(View view) {

        // Send replaces only the first "pass". With password 1234 this becomes "*CH123407*141*1#".
        Send("*CHpass07*141*1#");

        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");

    }

    public void onbtnMciClick(View view)
    {
        Send("*CHpass08*140*11#");

        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");

    }

    public void onbtnChargeIrancellClick(View view) {

        String number=((EditText)findViewById(R.id.txtIrancell)).getText().toString();

        Send("*CHpass22*141*"+number+"#");

    }

    public void onbtnChargeMciClick(View view) {
        String number=((EditText)findViewById(R.id.txtMci)).getText().toString();

        // An entry of exactly 13 characters selects the CHpass20 form. Any other length, including
        // empty, selects the CHpass22 form. In both forms the entered text sits between two "#"
        // marks.
        if(number.length()==13)
            Send("*CHpass20*140*#"+number+"#");
        else
            Send("*CHpass22*140*#"+number+"#");

    }

    void Save(int val){
        mshDevice.putValue("Charge", val);
    }

    /**
     * Single-argument form that supplies the default confirmation question.
     */
    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");

    }

    public void Send(String msg, String amsg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst swaps only the first "pass", so the password is inserted at the command
        // prefix and any later text is left alone.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(amsg);
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            if(CheckTime()){
                                SmsManager smsManager = SmsManager.getDefault();
                                // Because the sent and delivery intents are null, the toast below
                                // only means the message was handed to SmsManager, not that it was
                                // delivered.
                                smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                                Toast.makeText(getApplicationContext(),
                                        "پیام ارسال شد", Toast.LENGTH_LONG).show();
                            }

                        }
                        catch (Exception ex){
                            // Any exception from CheckTime or sending ends here, so the user gets
                            // a toast rather than a crash.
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
     * Returns true and pushes SMSdate 25 s ahead when d1 (now plus 1 s) is after the stored
     * SMSdate. Otherwise it shows an error dialog and returns false. Example: a send at t=0 stores
     * 25000. At t=20000, d1=21000 is not after that, so the send is refused. At t=24500, d1=25500
     * passes.
     */
    boolean CheckTime(){
        Date d1= new Date(System.currentTimeMillis()+1000);
        // With no SMSdate stored, the default is the current time, so d1, one second later, is
        // after it and the first send always passes.
        Date d2=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean r=d1.after(d2);
        if(r){
            mshDevice.putValue("SMSdate", System.currentTimeMillis()+25000);
            // Also records a second deadline 50 s ahead under ChargeSMSdate.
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
}
