/*
 * Sends one of two commands, *SRpassON or *SRpassOFF, to the active device by SMS. Send fills in
 * the device's number and password, asks for confirmation, and sends only if CheckTime allows it.
 * The send and rate-limit steps match those in PhonesActivity, but this screen stores only the
 * SMSdate and ChargeSMSdate times. Both screens use the same SMSdate key, so a send on either one
 * starts the 25-second gap for the other.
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

public class SecretReportActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_report);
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
	public void onbtnOFFClick(View view) {
		// With a password such as 9876, this becomes *SR9876OFF.
		Send("*SRpassOFF");
	}

	public void onbtnONClick(View view) {
		Send("*SRpassON");
	}

	// Static Data

	static String phoneNumber;
	/**
	 * These static fields are separate from PhonesActivity's. They hold the latest Send call's
	 * values until the positive button reads them.
	 */
	static String password;
	static String smsMessage;

	public void Send(String message) {
		Send(message, "آیا پیامک ارسال شود؟");
	}

	public void Send(String message, String alertMessage) {
		phoneNumber = mshDevice.getActiveDeviceNumber();
		password = mshDevice.getActiveDevicePassword();
		// Matcher.quoteReplacement keeps a $ or backslash in the password from being read as a
		// regex group reference.
		smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("تاییدیه");
		alertDialog.setMessage(alertMessage);
		alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// CheckTime runs first and advances the stored time, so a send that then
					// throws still blocks the next one for the full gap.
					if (CheckTime()) {
						@SuppressWarnings("deprecation")
						SmsManager smsManager = SmsManager.getDefault();
						// No sent or delivery intents are passed, so the toast only means the call
						// returned.
						smsManager.sendTextMessage(phoneNumber, null,
								smsMessage, null, null);
						Toast.makeText(getApplicationContext(),
								"پیام ارسال شد", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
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

	// Allows a send only if the minimum gap since the previous SMS has passed
	boolean CheckTime() {
		boolean result;
		// The 1000 ms added to now lets a send pass once now exceeds SMSdate minus 1000. For
		// example, SMSdate 25000 is passed once now exceeds 24000, about 24 s after the previous
		// send.
		Date d1 = new Date(System.currentTimeMillis() + 1000);
		Date d2 = new Date(mshDevice.getValue("SMSdate",
				System.currentTimeMillis()));
		result = d1.after(d2);
		if (result) {
			// The next allowed time is set 25 s from now, and ChargeSMSdate is set 50 s ahead
			// under its own key.
			mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
			mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);
			
		} else {
			// On refusal the user sees only an error dialog. Send's positive button gets false and
			// sends nothing.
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
}
