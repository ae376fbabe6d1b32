/*
 * Acts as a hub screen. Each button handler starts one feature activity and then finishes this
 * one, so Back from a feature does not return to this menu. The options menu comes from the shared
 * global menu resource and offers home, settings, add-device and exit actions. The exit button
 * instead goes back to MainActivity with an EXIT extra.
 */
package com.rentazo.n1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MenuActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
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
			// Opens a new copy of this same menu on top of the current one, because this screen is
			// not finished here.
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_add_device:
			Intent intent1 = new Intent(this, AddDevice.class);
			startActivity(intent1);
			break;
		case R.id.menu_Exit:
			// System.exit(1) ends the whole process, not only this activity.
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
	 * This and every button handler below is public, returns void and takes the clicked View,
	 * which is the form a layout's android:onClick attribute needs. Calling finish() after
	 * startActivity removes this menu from the back stack.
	 */
	public void onbtnInStatusClick(View view) {
		Intent intent = new Intent(this, InStatusActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnSettingClick(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnNumbersClick(View view) {
		Intent intent = new Intent(this, PhonesActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnTextClick(View view) {
		Intent intent = new Intent(this, EnSmsTextActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnOutStatusClick(View view) {
		Intent intent = new Intent(this, OutNamesActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnLanguageClick(View view) {
		Intent intent = new Intent(this, LanguageActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnSecretClick(View view) {
		Intent intent = new Intent(this, SecretReportActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnAboutUsClick(View view) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnExitClick(View view) {
		// FLAG_ACTIVITY_CLEAR_TOP means that, if MainActivity is already in the task, the
		// activities above it are closed. MainActivity then receives the EXIT extra set to true.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
		finish();
	}

	public void onbtnHelpClick(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		finish();
	}

	public void onbtnChargeClick(View view) {
		Intent intent = new Intent(this, ChargeActivity.class);
		startActivity(intent);
		finish();
	}
	public void onbtnSignalClick(View view) {
		Intent intent = new Intent(this, SignalActivity.class);
		startActivity(intent);
		finish();
	}
}
