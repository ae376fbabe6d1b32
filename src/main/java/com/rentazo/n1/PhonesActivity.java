/*
 * Manages the stored phone numbers of the active device in three tabs: SMS, GSM and phone. Each
 * tab has ten memory slots, shown as table rows. A chosen slot and a typed number form an SMS
 * command, which Send confirms with a dialog, rate-limits through CheckTime and sends. Only after
 * a successful send is the number stored under the tab code plus slot, and the tables are then
 * rebuilt. A timer also rebuilds the tables every 10 seconds. Static fields carry the tab, message
 * and pending key/value between the handlers and the dialog callback.
 */
package com.rentazo.n1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class PhonesActivity extends ActionBarActivity {

	/**
	 * Created in TimerStart and cancelled in onDestroy.
	 */
	Timer timer;
	TimerTask timerTask;
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where views may be changed.
	 */
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phones);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the periodic task, so no table rebuild runs after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.global, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_home:
			finish();
			break;
		case R.id.menu_setting:
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_add_device:
			Intent intent1 = new Intent(this, AddDevice.class);
			startActivity(intent1);
			break;
		case R.id.menu_Exit:
			System.exit(1);
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Wires the three tab buttons. Each button sets the spinner's slot list, shows its own table,
	 * records itself in selectedTab and gives both background layouts its own image.
	 */
	private void init() {
		try {
			ImageButton btn = (ImageButton) findViewById(R.id.btnSMS);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setSpinner(R.array.smsNum);
					setTables(R.id.tblSMS);
					selectedTab = R.id.btnSMS;
					findViewById(R.id.llmain).setBackgroundResource(R.drawable.bgsms);
					findViewById(R.id.llmain2).setBackgroundResource(R.drawable.bgsms);
				}
			});
			ImageButton btn1 = (ImageButton) findViewById(R.id.btnGSM);
			btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setSpinner(R.array.gsmNum);
					setTables(R.id.tblGSM);
					selectedTab = R.id.btnGSM;
					findViewById(R.id.llmain).setBackgroundResource(R.drawable.bggsm);
					findViewById(R.id.llmain2).setBackgroundResource(R.drawable.bggsm);
				}
			});
			ImageButton btn2 = (ImageButton) findViewById(R.id.btnPhone);
			btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setSpinner(R.array.phoneNum);
					setTables(R.id.tblPhone);
					selectedTab = R.id.btnPhone;
					findViewById(R.id.llmain).setBackgroundResource(R.drawable.bgphone);
					findViewById(R.id.llmain2).setBackgroundResource(R.drawable.bgphone);
				}
			});
			// Clicking btn selects the SMS tab, so selectedTab, the spinner and the visible table
			// are set before any send. The tables are filled first so the shown table already has
			// rows.
			setNumbers();
			btn.performClick();
		} catch (Exception ex) {
			// A setup failure only shows its message as a toast. The refresh timer below is still
			// started.
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		TimerStart();
	}

	/**
	 * Example: with the SMS tab active, slot 3 and number 12345, msg becomes *SApass312345. After
	 * Send replaces pass with a password such as 9876, it becomes *SA9876312345. mem is the
	 * 0-based spinner position. If selectedTab matches no tab, code stays empty.
	 */
	public void onbtnSendClick(View view) {
		String code = "";
		switch (selectedTab) {
		case R.id.btnSMS:
			code = "SA";
			break;
		case R.id.btnGSM:
			code = "GA";
			break;
		case R.id.btnPhone:
			code = "LA";
			break;
		}
		Spinner spinner = (Spinner) findViewById(R.id.spnNum);
		int mem = spinner.getSelectedItemPosition();
		EditText txt = (EditText) findViewById(R.id.txtNumber);
		String num = txt.getText().toString();
		String msg = "*" + code + "pass" + mem + num;
		// The number is stored under code plus position, e.g. "SA3", only once the SMS is sent:
		// Send's Yes button stores it, so No or a refused send leaves the stored list as it was.
		name = code + mem;
		value = num;
		Send(msg);
	}

	public void onbtnNumsStatusClick(View view) {
		// A null name makes the positive button send the status request but store no number.
		name = null;
		// Send only opens the dialog, so the waiting text set next appears before the user
		// confirms. The next setNumbers call replaces it with the last-update line.
		Send("*CApass");
		((TextView) findViewById(R.id.txtDate)).setText("لطفا منتظر بمانید...");
	}

	/**
	 * Hides all three tables and then shows the one whose id is given, so exactly one table is
	 * visible when id is one of them.
	 */
	public void setTables(int id) {
		TableLayout tbl = (TableLayout) findViewById(R.id.tblSMS);
		tbl.setVisibility(View.GONE);

		TableLayout tbl1 = (TableLayout) findViewById(R.id.tblGSM);
		tbl1.setVisibility(View.GONE);
		TableLayout tbl2 = (TableLayout) findViewById(R.id.tblPhone);
		tbl2.setVisibility(View.GONE);
		findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a fresh adapter from the given string-array resource on each call. Switching tabs
	 * therefore puts the spinner back on its first entry.
	 */
	public void setSpinner(int id) {
		Spinner spinner = (Spinner) findViewById(R.id.spnNum);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, id, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Rebuilds all three tables from mshDevice. For each code (SA, GA, LA), slots 0 to 9 are read
	 * from keys such as SA0 to SA9, with an empty string when nothing is stored. It is called from
	 * init, after a stored send, and on each timer tick.
	 */
	public void setNumbers() {

		String date = mshDevice.getValue("PhoneDate", "");
		((TextView) findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : "
				+ date);

		String[] ss = { "SA", "GA", "LA" };
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object with 20-pixel margins is shared by all 30 rows.
		tableRowParams.setMargins(20, 20, 20, 20);
		int j = 0;

		TableLayout tbl = (TableLayout) findViewById(R.id.tblSMS);
		// Clearing the old rows first stops repeated calls from appending another ten rows.
		tbl.removeAllViewsInLayout();

		for (j = 0; j < 10; j++) {
			String num = mshDevice.getValue(ss[0] + j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt = new TextView(getApplicationContext());
			txt.setText(num);
			txt.setTextAppearance(getApplicationContext(), R.style.myText);
			// The number view is added before its slot label, and each row's gravity is then set
			// to RIGHT.
			row.addView(txt);
			TextView txt1 = new TextView(getApplicationContext());
			txt1.setText("شماره " + j + ": ");
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			row.setLayoutParams(tableRowParams);
			tbl.addView(row);
			row.setGravity(Gravity.RIGHT);
		}

		TableLayout tbl1 = (TableLayout) findViewById(R.id.tblGSM);
		tbl1.removeAllViewsInLayout();

		for (j = 0; j < 10; j++) {
			String num = mshDevice.getValue(ss[1] + j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt = new TextView(getApplicationContext());
			txt.setText(num);
			txt.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt);
			TextView txt1 = new TextView(getApplicationContext());
			txt1.setText("شماره " + j + ": ");
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			row.setLayoutParams(tableRowParams);
			tbl1.addView(row);
			row.setGravity(Gravity.RIGHT);
		}

		TableLayout tbl2 = (TableLayout) findViewById(R.id.tblPhone);
		tbl2.removeAllViewsInLayout();

		for (j = 0; j < 10; j++) {
			String num = mshDevice.getValue(ss[2] + j, "");
			TableRow row = new TableRow(getApplicationContext());
			TextView txt = new TextView(getApplicationContext());
			txt.setText(num);
			txt.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt);
			TextView txt1 = new TextView(getApplicationContext());
			txt1.setText("شماره " + j + ": ");
			txt1.setTextAppearance(getApplicationContext(), R.style.myText);
			row.addView(txt1);
			row.setLayoutParams(tableRowParams);
			tbl2.addView(row);
			row.setGravity(Gravity.RIGHT);
		}
	}

	// Static Data

	static int selectedTab;

	/**
	 * These are static, so the dialog callbacks read the values from the most recent Send call,
	 * even one made by another instance of this activity.
	 */
	static String phoneNumber;
	static String password;
	static String smsMessage;
	/** Key and number that the Yes button stores after sending; null when nothing is stored. */
	static String name;
	static String value;

	/**
	 * Uses the default confirmation prompt.
	 */
	public void Send(String message) {
		Send(message, "آیا پیامک ارسال شود؟");
	}

	public void Send(String message, String alertMessage) {
		// The target number and password are those of the active device at the moment the dialog
		// is built.
		phoneNumber = mshDevice.getActiveDeviceNumber();
		password = mshDevice.getActiveDevicePassword();
		// Only the first "pass" is replaced, and the password is copied as it is.
		smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("تاییدیه");
		alertDialog.setMessage(alertMessage);
		// Sends only on the positive button, and only if CheckTime allows it. CheckTime advances
		// the stored time before sendTextMessage runs, so a send that throws still counts toward
		// the gap.
		alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (CheckTime()) {
						@SuppressWarnings("deprecation")
						SmsManager smsManager = SmsManager.getDefault();
						// No sent or delivery intents are passed, so a normal return only means
						// the call did not throw.
						smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
						if (name != null) {
							// The pending number is stored, and the tables rebuilt, only after
							// sendTextMessage returns without throwing.
							mshDevice.putValue(name, value);
							setNumbers();
						}
						Toast.makeText(getApplicationContext(),
								"پیام ارسال شد", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any exception from CheckTime, sending or storing ends in the same generic
					// failure toast.
					Toast.makeText(getApplicationContext(),
							"پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
				}
			}
		});
		alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses the prompt; nothing is sent or stored.
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	// Allows a send only if the minimum gap since the previous SMS has passed
	boolean CheckTime() {
		// Example: a send at t=0 stores SMSdate=25000. At t=20000, d1 is 21000, which is not after
		// 25000, so the error dialog shows. At t=24500, d1 is 25500, so the send is allowed. With
		// no SMSdate stored, the default is the current time, which d1 exceeds by 1 s, so the
		// first send passes.
		boolean result;
		Date d1 = new Date(System.currentTimeMillis() + 1000);
		Date d2 = new Date(mshDevice.getValue("SMSdate",
				System.currentTimeMillis()));
		result = d1.after(d2);
		if (result) {
			// On success the next allowed time moves 25 s ahead, and ChargeSMSdate is set 50 s
			// ahead under its own key.
			mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
			mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);

		} else {
			// On refusal only an error dialog with an empty positive handler appears. The caller
			// gets false and sends nothing.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("خطا");
			alertDialog
					.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
			alertDialog.setPositiveButton("بله",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
		}
		return result;
	}

	private void TimerStart() {
		try {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer runs on its own background thread, which must not touch views.
					// setNumbers is therefore posted to handler and runs on the UI thread.
					handler.post(new Runnable() {
						public void run() {
							setNumbers();
						}
					});
				}
			};
			// The first run comes after 10000 ms, then one every 10000 ms.
			timer.schedule(timerTask, 10000, 10000);
		} catch (Exception ex) {
			// A failure to start the timer is reported as a short toast.
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
