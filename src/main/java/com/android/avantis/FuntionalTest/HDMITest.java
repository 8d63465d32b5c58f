/*
 * Drives the HDMI output through the system setting output_mode, where 1 is on and 0 is off. The
 * activity turns the output on at creation and syncs the toggle on every resume. It records the
 * HDMI result in APP before leaving.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.android.avantis.common.APP;

public class HDMITest extends Activity{

	ToggleButton tb; 
	BroadcastReceiver mReceiver;
	@Override	
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.hdmi_test);
		// Runs before tb is assigned, so turnOnHdmi must not use tb.
		turnOnHdmi(true);
		tb = (ToggleButton) findViewById(R.id.hdmi_Switch);
	} 
	
	@Override
	protected void onResume() { 
		super.onResume(); 
	
	try
	{
		// getInt without a default throws if the setting was never written. The toggle then keeps
		// its layout state.
		int state = Settings.System.getInt(getContentResolver(), "output_mode");
		tb.setChecked(state == 1);
	} catch (Settings.SettingNotFoundException e)
	{
	}
	} 
	


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	Log.d("d" ," " + keyCode);

	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishing here makes the isFinishing check in onKeyUp false, which stops the menu
			// from being started twice.
			event.startTracking();
			Intent i = new Intent(HDMITest.this, FuntionalTest.class);
			startActivity(i);
			finish();
		break;
	}

	return super.onKeyDown(keyCode, event);
}

@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {


	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()	&& !event.isCanceled() && !isFinishing()) {
		Log.d("d" ,"BACK KEY DOWN");
		Intent i = new Intent(HDMITest.this, FuntionalTest.class);
		startActivity(i);	
		return true;
	}

	return false;
}

private void moveApp(String packageName, String className) {
	Intent i = new Intent(Intent.ACTION_MAIN);
	i.setClassName(packageName, className);
	startActivity(i);
}
 
	 
public void onHDMIToggle(View v)
{
	boolean check = tb.isChecked();	
	
	turnOnHdmi(check);	
}



private void turnOnHdmi(boolean check)
{	
	try
	{
		// output_mode 1 turns the HDMI output on
		Settings.System.putInt(getContentResolver(), "output_mode", check ? 1 : 0);
	} catch (NumberFormatException e)
	{
		Log.e("AvantisFunctionTool","could not persist screen output select", e);
	}
}

/**
 * In auto mode it moves to entry 10 of APP.TEST_ORDER; in manual mode it returns to the menu.
 */
private void endSeccess() {
	APP.setStateHDMI(APP.SUCCESS);

	Intent i = null;
	if (APP.TEST_STATE == APP.AUTO_TEST)
		i = new Intent(HDMITest.this, APP.TEST_ORDER[10]);

	else if (APP.TEST_STATE == APP.MENUAL_TEST)
		i = new Intent(HDMITest.this, FuntionalTest.class);

	startActivity(i);
}

/**
 * Always returns to the menu, whatever the test mode.
 */
private void endFail() {
	APP.setStateHDMI(APP.FAIL);

	Intent i = new Intent(HDMITest.this, FuntionalTest.class);
	startActivity(i);
	finish();
}

public void onSuccess(View v) {
	endSeccess();
	finish();
}

public void onMenu(View v) {

	Intent i = new Intent(HDMITest.this, FuntionalTest.class);
	startActivity(i);
	finish();

}

public void onFail(View v) {

	endFail();
	finish();

}
}
