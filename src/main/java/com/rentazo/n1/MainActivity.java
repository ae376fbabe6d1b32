/*
 * Main control screen for the active device: it shows the on/off state of six outputs and the arm
 * state, and sends SMS commands for them. Button handlers set the static name and value and call
 * Send, which builds the text with the device password and waits for confirmation. On confirm,
 * CheckTime limits the rate, the SMS is sent and the expected state is written to mshDevice, and
 * then Set redraws the images from those stored values. The drawer selects the device through
 * PlaceholderFragment, whose attachment calls onSectionAttached, while a one-second timer keeps
 * calling myRefresh on the main thread.
 */
package com.rentazo.n1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    static boolean result;
    /**
     * Created on the main thread, so runnables that timer threads post to it run where views may
     * be changed.
     */
    final Handler handler = new Handler();
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    /**
     * Periodic refresh timer that TimerStart creates and onDestroy cancels.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * These are written by Send and by the button handlers, and read later by the yes button. Name
     * and value decide which stored state is updated after the SMS goes out.
     */
    static String phoneNumber;
    static String smsMessage;
    static String name;
    static String value;
    static String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // init runs after the drawer is set up, so its first myRefresh can already set the action
        // bar title.
        init();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Set();
        // LoginActivity either sets Login and finishes, or stays on top. When it finishes, this
        // runs again and no longer starts it.
        if (!mshDevice.Login) loginCheck();
    }

    @Override
    protected void onDestroy() {
        // Stops further refreshes, so the timer thread no longer posts myRefresh to this activity
        // after it is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation and ends the whole process on yes; no just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("خروج")
                .setMessage("آیا می خواهید خارج شوید؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(1);
                        finish();
                    }
                })
                .setNegativeButton("خیر", null)
                .show();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drawer positions start at 0 while device ids start at 1, so position 0 selects device 1
        // once the new fragment attaches.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }


    /**
     * Called from PlaceholderFragment.onAttach with the section number; it makes that device
     * active and redraws the title and states.
     */
    public void onSectionAttached(int number) {
        mshDevice.setActiveDeviceId(number);
        myRefresh();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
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
            // Home goes to the superclass here, while LanguageActivity closes its screen for the
            // same item.
            case R.id.menu_home:
                flag = super.onOptionsItemSelected(item);
                break;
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
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * The title comes from the active device's name, and then Set redraws the states; the timer
     * calls this every second.
     */
    public void myRefresh() {
        mTitle = mshDevice.getActiveDeviceName();
        restoreActionBar();
        Set();
    }

    public void init()
    {
        // This comes before every other mshDevice call that this activity makes.
        mshDevice.setAppContext(getApplicationContext());
        mshDevice.setActiveDeviceId(1);
        myRefresh();

        // Exit if the EXIT extra is set
        if (getIntent().getBooleanExtra("EXIT", false)) {
            System.exit(1);
            finish();
        }

        checkInfo();
        Set();
        TimerStart();

    }

    public void loginCheck()
    {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }

    public void checkInfo()
    {

    }


    public void onPortClick(View v)
    {
        // The tag has the form name_value. For example, r1_on with password 1234 sends *r11234on
        // and, once confirmed, stores r1=on. A tag with no underscore makes tags[1] throw, and the
        // exception message is shown in a toast.
        String tag = (String) v.getTag();
        String[] tags = tag.split("_");

        try
        {
            name = tags[0];
            value = tags[1];
            // *<name>pass<value>
            Send("*" + tags[0] + "pass" + tags[1]);
        } catch (Exception ne)
        {
            Toast.makeText(getApplicationContext(), ne.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The value is empty, so after sending only the key out is written, with an empty string; Set
     * does not read that key.
     */
    public void onbtnOutStatusClick(View v)
    {
        name = "out";
        value = "";
        Send("*CRpass");
    }

    /**
     * After confirmation Send stores arm=on, which Set draws as armed; DisArm stores off the same
     * way.
     */
    public void onbtnArmClick(View v)
    {   name = "arm";
        value = "on";
        Send("*ARpass");
    }

    public void onbtnDisArmClick(View v)
    {   name = "arm";
        value = "off";
        Send("*DIpass");
    }


    /**
     * Each of r1 to r6 picks a pair of images: off shows off2 and on1, on shows off1 and on2, and
     * any other value leaves that pair as it was. The arm pair treats every value except off as
     * armed. If a view is not found, the exception ends the redraw silently and the later views
     * stay unchanged.
     */
    void Set()
    {
        try {
            String s1 = mshDevice.getValue("r1", "off");
            String s2 = mshDevice.getValue("r2", "off");
            String s3 = mshDevice.getValue("r3", "off");
            String s4 = mshDevice.getValue("r4", "off");
            String s5 = mshDevice.getValue("r5", "off");
            String s6 = mshDevice.getValue("r6", "off");

            if (s1.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on1);
            } else if (s1.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF1)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON1)).setImageResource(R.drawable.on2);
            }

            if (s2.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on1);
            } else if (s2.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF2)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON2)).setImageResource(R.drawable.on2);
            }

            if (s3.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF3)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON3)).setImageResource(R.drawable.on1);
            } else if (s3.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF3)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON3)).setImageResource(R.drawable.on2);
            }

            if (s4.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF4)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON4)).setImageResource(R.drawable.on1);
            } else if (s4.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF4)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON4)).setImageResource(R.drawable.on2);
            }

            if (s5.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF5)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON5)).setImageResource(R.drawable.on1);
            } else if (s5.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF5)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON5)).setImageResource(R.drawable.on2);
            }

            if (s6.equals("off")) {
                ((ImageView) findViewById(R.id.imgOFF6)).setImageResource(R.drawable.off2);
                ((ImageView) findViewById(R.id.imgON6)).setImageResource(R.drawable.on1);
            } else if (s6.equals("on")) {
                ((ImageView) findViewById(R.id.imgOFF6)).setImageResource(R.drawable.off1);
                ((ImageView) findViewById(R.id.imgON6)).setImageResource(R.drawable.on2);
            }

            // Output labels fall back to numbered names when none is stored.
            String out1name = mshDevice.getValue("out1name", "خروجی 1");
            String out2name = mshDevice.getValue("out2name", "خروجی 2");
            String out3name = mshDevice.getValue("out3name", "خروجی 3");
            String out4name = mshDevice.getValue("out4name", "خروجی 4");
            String out5name = mshDevice.getValue("out5name", "خروجی 5 (A)");
            String out6name = mshDevice.getValue("out6name", "خروجی 6  (D)");

            ((TextView) findViewById(R.id.txtOut1)).setText(out1name);
            ((TextView) findViewById(R.id.txtOut2)).setText(out2name);
            ((TextView) findViewById(R.id.txtOut3)).setText(out3name);
            ((TextView) findViewById(R.id.txtOut4)).setText(out4name);
            ((TextView) findViewById(R.id.txtOut5)).setText(out5name);
            ((TextView) findViewById(R.id.txtOut6)).setText(out6name);


            String arm = mshDevice.getValue("arm","off");
            if (arm.equals("off"))
            {   ((ImageView) findViewById(R.id.imgArm)).setImageResource(R.drawable.arm1);
                ((ImageView) findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm2);
            }
            else
            {   ((ImageView) findViewById(R.id.imgArm)).setImageResource(R.drawable.arm2);
                ((ImageView) findViewById(R.id.imgDisArm)).setImageResource(R.drawable.disarm1);
            }
        } catch (Exception ne) {
        }
    }

    /**
     * Shows a momentary output: the state is stored and drawn as on, then stored as off at once,
     * and the picture is redrawn as off 3 s later.
     */
    void SetMom(String name) {
        // Lowercased so that a tag such as R1 matches the r1 key that Set reads.
        name = name.toLowerCase();

        mshDevice.putValue(name, "on"); // Set On
        Set();

        mshDevice.putValue(name, "off"); // Set off
        // Refresh the view again after a short delay, on a timer of its own so that the
        // one-second refresh in the timer field is still the one that onDestroy cancels
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so the redraw is posted to the main
                // thread through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Set();
                    }
                });
            }
        };
        timer.schedule(timerTask, 3000);

    }

    //******* Start Send SMS Way **********
    public void Send(String sms)
    {
        Send(sms,"آیا پیامک ارسال شود؟");
    }

    /**
     * As in LanguageActivity, the first pass in the text becomes the password, and nothing is sent
     * until the yes button is pressed.
     */
    public void Send(String sms,String message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();

        // For example, *ARpass with password 1234 becomes *AR1234.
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
                    if (CheckTime())
                    {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);

                        // There are three cases after a send. For arm, the arm state is stored
                        // along with fixed armType and armInfo values. A value of NF makes the
                        // output momentary through SetMom. Anything else stores value under name,
                        // both lowercased.
                        if (name.equals("arm")) {
                            mshDevice.putValue(name.toLowerCase(), value.toLowerCase());
                            mshDevice.putValue("armType","anik");
                            mshDevice.putValue("armInfo","          ");
                            Set();
                        } else if (value.equals("NF")) SetMom(name);
                        else {
                            mshDevice.putValue(name.toLowerCase(), value.toLowerCase());
                            Set();
                        }
                        Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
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

        alertDialog.show();
    }
    //******* End Send SMS Way **********

    boolean CheckTime()
    {
        // Same rate rule as in LanguageActivity: a send is allowed when now plus one second is
        // past SMSdate, and each success moves SMSdate 25 s ahead, so sends must be more than 24 s
        // apart.
        Date datenew = new Date(System.currentTimeMillis() + 1000);
        Date dateold = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));

        boolean result = datenew.after(dateold);
        if (result) {
            mshDevice.putValue("SMSdate",System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate",System.currentTimeMillis() + 50000);
        }
        else
        {   AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("خطا");
            // Setting Dialog Message
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            // On pressing yes button
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            // Showing Alert Message
            alertDialog.show();
        }

        return result;
    }

    /**
     * Refreshes every second after a one-second delay; the try covers only creating and scheduling
     * the timer.
     */
    private void TimerStart() {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myRefresh();
                        }
                    });
                }
            };
            // public void schedule (TimerTask task, long delay, long period)
            timer.schedule(timerTask, 1000, 1000);

        } catch (Exception ne) {
            Toast.makeText(getApplicationContext(), ne.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Placeholder page whose only job beyond inflating fragment_main is to tell MainActivity which
     * device number it stands for.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The public no-argument constructor lets the framework recreate the fragment; the number
         * survives in the arguments bundle.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        /**
         * Casts the host to MainActivity, so this fragment can only be attached there;
         * onSectionAttached runs before onCreateView inflates the page.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
