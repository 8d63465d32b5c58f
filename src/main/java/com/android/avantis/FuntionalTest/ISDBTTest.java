/*
 * Shows the ISDB-T test screen and at once opens ISDBTTestGuide on top of it, so the user sees the
 * guide first and comes back here to judge the result. The result buttons store SUCCESS or FAIL
 * through APP.setStateISDBT and then go to the FuntionalTest menu. The one exception is success in
 * AUTO_TEST mode, which goes to entry 12 of APP.TEST_ORDER instead. Back also returns to the menu.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.avantis.common.APP;

public class ISDBTTest extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isdbt_test);

		Intent i = new Intent(this, ISDBTTestGuide.class);
		startActivity(i);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("d", " " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Tracking lets onKeyUp recognise the matching release of this same press.
			event.startTracking();
			Intent i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// onKeyDown has already called finish() for this press, so isFinishing() is true here and
		// the menu is not started a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled() && !isFinishing()) {
			Log.d("d", "BACK KEY DOWN");
			Intent i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			return true;
		}
		return false;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void onBnt(View v){
		seccess();
	}
	private void moveApp(String packagename, String classname) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packagename, classname);
		startActivity(i);
	}
	
	/**
	 * The state is saved before any screen change, so the stored result is in place when the next
	 * activity starts.
	 */
	public void seccess(){
		APP.setStateISDBT(APP.SUCCESS);
		Intent i = null;
		if(APP.TEST_STATE == APP.AUTO_TEST)
			i = new Intent(this, APP.TEST_ORDER[12]);
		else if(APP.TEST_STATE == APP.MENUAL_TEST)
			i = new Intent(this, FuntionalTest.class);

		startActivity(i);
		finish();
	}
	
	public void onSeccess(View v){
		seccess();
	}
	
	public void onFail(View v){
		APP.setStateISDBT(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}
	
	public void onMenu(View v){
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}
}
