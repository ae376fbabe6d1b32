/*
 * Lets the user rename the six device outputs. On creation the stored names are read from
 * mshDevice into six text fields. The OK button writes whatever the fields hold back under the
 * same keys and closes the screen. Nothing is saved unless OK is pressed, so leaving by Back or by
 * the menu's home item drops any edits.
 */
package com.rentazo.n1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

public class OutNamesActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_names);
		init();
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
	 * Each key, out1name to out6name, is read with a fixed default that is shown while no name has
	 * been stored. Field txtOutN pairs with key outNname.
	 */
	private void init(){
		String out1name = mshDevice.getValue("out1name", "خروجی 1");
		String out2name = mshDevice.getValue("out2name", "خروجی 2");
		String out3name = mshDevice.getValue("out3name", "خروجی 3");
		String out4name = mshDevice.getValue("out4name", "خروجی 4");
		String out5name = mshDevice.getValue("out5name", "خروجی 5 (A)");
		String out6name = mshDevice.getValue("out6name", "خروجی 6  (D)");
		((EditText)findViewById(R.id.txtOut1)).setText(out1name);
		((EditText)findViewById(R.id.txtOut2)).setText(out2name);
		((EditText)findViewById(R.id.txtOut3)).setText(out3name);
		((EditText)findViewById(R.id.txtOut4)).setText(out4name);
		((EditText)findViewById(R.id.txtOut5)).setText(out5name);
		((EditText)findViewById(R.id.txtOut6)).setText(out6name);
		
	}
	/**
	 * Reads the six fields in the same order as init and stores them without trimming or checks. A
	 * cleared field is therefore saved as an empty string.
	 */
	public void onbtnOKClick(View view) {
		String out1name = ((EditText)findViewById(R.id.txtOut1)).getText().toString();
		String out2name = ((EditText)findViewById(R.id.txtOut2)).getText().toString();
		String out3name = ((EditText)findViewById(R.id.txtOut3)).getText().toString();
		String out4name = ((EditText)findViewById(R.id.txtOut4)).getText().toString();
		String out5name = ((EditText)findViewById(R.id.txtOut5)).getText().toString();
		String out6name = ((EditText)findViewById(R.id.txtOut6)).getText().toString();
		
		mshDevice.putValue("out1name", out1name);
		mshDevice.putValue("out2name", out2name);
		mshDevice.putValue("out3name", out3name);
		mshDevice.putValue("out4name", out4name);
		mshDevice.putValue("out5name", out5name);
		mshDevice.putValue("out6name", out6name);
		// The new names are already stored when the screen closes and control returns to the
		// previous screen.
		finish();
	}
}
