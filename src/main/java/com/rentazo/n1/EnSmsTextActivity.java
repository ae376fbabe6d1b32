/*
 * Lets the user edit one of seven stored message texts for the active device and send the new text
 * by SMS. A spinner chooses the slot. Set(int) turns the chosen position into a storage key, a
 * default text and a maximum length, then shows the stored value and limits the editor. A
 * TextWatcher keeps the remaining-characters counter in step with the shared maxLength field.
 * onbtnSendClick builds the "*M?" command from the same position and passes it through Send, the
 * confirmation dialog and the CheckTime throttle shared with the other SMS screens.
 */
package com.rentazo.n1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class EnSmsTextActivity extends ActionBarActivity {
    /**
     * Send fills these, and the dialog's Yes listener reads them at click time. Because they are
     * static, they hold whatever the most recent Send stored.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;
    /**
     * Written by Set(int) and read by the text watcher, so the counter always reflects the limit
     * of the slot selected last. It is 0 until Set first runs.
     */
    int maxLength;
    static String name;
    static String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);

        init();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflates the same global menu used by the other screens.
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Exit ends the process, home finishes only this screen, and settings and add-device open
        // new screens on top.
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
     * Only the spinner setup is inside the try. A failure there shows a toast, and the text
     * watcher is still attached afterwards.
     */
    private void init() {
        try {
            //  setting spinner
            Spinner msp = (Spinner) findViewById(R.id.spnEnsmsText);
            // The items come from R.array.EnSmsTXT, and their positions must line up with the
            // switch statements in Set(int) and onbtnSendClick.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.EnSmsTXT, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            msp.setAdapter(adapter);
            msp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The spinner is fetched again rather than using the position argument. Both
                    // refer to the current selection.
                    Spinner msp = (Spinner) findViewById(R.id.spnEnsmsText);
                    int pos = msp.getSelectedItemPosition();

                    Set(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_LONG).show();
        }
        EditText txt = (EditText) findViewById(R.id.txtText);
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText txt = (EditText) findViewById(R.id.txtText);
                String text = txt.getText().toString();
                TextView txtindex = (TextView) findViewById(R.id.txtCount);
                txtindex.setText((maxLength - text.length()) + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Maps spinner positions 0 to 6 to keys MA to MG and their default texts. Only position 0
     * allows 40 characters; every other position keeps the preset 10. An unmatched position leaves
     * the key empty, so getValue is called with "" and an empty default.
     */
    void Set(final int pos) {
        String key = "";
        String defaulteTXT = "";
        String txt = "";
        maxLength = 10;
        switch (pos) {
            case 0: {
                key = "MA";
                defaulteTXT = "ALARM1";
                maxLength = 40;
                break;
            }
            case 1: {
                key = "MB";
                defaulteTXT = "ALARM2";
                break;
            }
            case 2: {
                key = "MC";
                defaulteTXT = "ALARM3";
                break;
            }
            case 3: {
                key = "MD";
                defaulteTXT = "ALARM4";
                break;
            }
            case 4: {
                key = "ME";
                defaulteTXT = "DISCONNECT LINE";
                break;
            }
            case 5: {
                key = "MF";
                defaulteTXT = "CONNECT POWER";
                break;
            }
            case 6: {
                key = "MG";
                defaulteTXT = "DISCONNECT POWER";
                break;
            }
        }
        txt = mshDevice.getValue(key, defaulteTXT);

        InputFilter[] FilterArray = new InputFilter[1];
        // The new LengthFilter only restricts future input and does not shorten text already in
        // the field, which is why the text is trimmed below.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText) findViewById(R.id.txtText)).setFilters(FilterArray);

        ((TextView) findViewById(R.id.txtCurrent)).setText(txt);

        //  set edit text
        EditText txtv = (EditText) findViewById(R.id.txtText);
        String str = txtv.getText().toString();
        // Example: 25 characters typed under slot 0, then switching to slot 1, keeps the first 10
        // and the counter shows "0/10".
        if (str.length() > maxLength)
            str = str.substring(0, maxLength);
        txtv.setText(str);
        ((TextView) findViewById(R.id.txtCount)).setText((maxLength - str.length()) + "/" + maxLength);

    }

    /**
     * Builds "*M?" plus "pass" plus the typed text. Send then replaces that first "pass" with the
     * password. Example: slot 1, text "DOOR", password 1234 gives "*MB1234DOOR". A "pass" inside
     * the typed text is left as it is, because the inserted one comes first.
     */
    public void onbtnSendClick(View view) {
        String msg = "";
        //  get pos
        Spinner msp = (Spinner) findViewById(R.id.spnEnsmsText);
        int pos = msp.getSelectedItemPosition();
        switch (pos) {
            case 0: {
                msg = "*MA";
                break;
            }
            case 1: {
                msg = "*MB";
                break;
            }
            case 2: {
                msg = "*MC";
                break;
            }
            case 3: {
                msg = "*MD";
                break;
            }
            case 4: {
                msg = "*ME";
                break;
            }
            case 5: {
                msg = "*MF";
                break;
            }
            case 6: {
                msg = "*MG";
                break;
            }
        }

        // Keeps the command code without the star, for example "MB".
        name=msg.substring(1);

        String ps = ((EditText) findViewById(R.id.txtText)).getText().toString();
        value=ps;
        msg += "pass" + ps;
        // This confirmation wording differs from the default one used by the single-argument Send.
        Send(msg, "آیا پیامک ها ارسال شود؟");

    }


    /**
     * Stores txt under key through mshDevice.putValue.
     */
    void Save(String key, String txt) {
        mshDevice.putValue(key, txt);
    }

    /**
     * Shows the stored text for key in txtCurrent, or an empty string if nothing is stored.
     */
    void Set(String key) {
        String txt = mshDevice.getValue(key, "");
        TextView txtv = (TextView) findViewById(R.id.txtCurrent);
        txtv.setText(txt);
    }

    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");

    }

    public void Send(String msg, String amsg) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first occurrence is replaced, which is the literal "pass" placed before the
        // user's text.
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
                                // Null sent and delivery intents mean success here only reflects a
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
     * Shares the "SMSdate" throttle with the other screens. A send is allowed once the current
     * time plus 1 s passes the stored deadline, and each allowed send moves that deadline 25 s
     * ahead. Example: a deadline of 25000 refuses at t=20000 (21000) and allows at t=24500
     * (25500).
     */
    boolean CheckTime(){
        Date d1= new Date(System.currentTimeMillis()+1000);
        // When nothing is stored, the default is the current time, so the check passes.
        Date d2=new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean r=d1.after(d2);
        if(r){
            mshDevice.putValue("SMSdate", System.currentTimeMillis()+25000);
            // A separate deadline 50 s ahead is also written under ChargeSMSdate.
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
