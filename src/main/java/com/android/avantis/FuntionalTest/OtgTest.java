/*
 * Checks USB OTG storage. A receiver registered for the life of the screen waits for any media
 * mount, then lists the directory /sdcard/scsi_sda1 and, if it can, shows a confirmation and the
 * names of its entries. While the screen is in front it sends APP.ACTION_DISABLE_AUTOEXE, and it
 * sends APP.ACTION_ABLE_AUTOEXE when it leaves. Result buttons store SUCCESS or FAIL through
 * APP.setStateOTG and return to the FuntionalTest menu; success in AUTO_TEST mode goes to entry 2
 * of APP.TEST_ORDER instead. Another button opens a gallery app.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.avantis.common.APP;

import java.io.File;

public class OtgTest extends Activity {
	BroadcastReceiver mReceiver;
	TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otg_test);
		
		tv = (TextView) findViewById(R.id.otg_test_guide);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any media mount triggers this, but the list is filled in only when this
				// directory exists and can be listed.
				File list = new File("/sdcard/scsi_sda1");
				String[] lis = list.list();
				// list() returns null when the path is missing or is not a directory, so the
				// screen stays unchanged until a mount makes it readable.
				if (lis != null) {

					tv.setText(getString(R.string.otg_test_checked_ok));

					Log.d("LENTH", "length ====" + lis.length);
					String filelist = getString(R.string.otg_test_listtitle);

					// Each name goes on its own line after the title; for example, entries a.txt
					// and b.jpg give the title, then a.txt, then b.jpg.
					for (int it = 0; it < lis.length; it++) {
						filelist = filelist + "\n"
								+ lis[it];
					}

					TextView tv_fileList = (TextView)findViewById(R.id.otg_fileList);
					tv_fileList.setText(filelist);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mReceiver, filter);
	}
	@Override
	protected void onResume() {
		super.onResume();

		sendBroadcast(new Intent(
				APP.ACTION_DISABLE_AUTOEXE));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// This is sent on every pause, so it pairs with the broadcast sent in each onResume.
		sendBroadcast(new Intent(
				APP.ACTION_ABLE_AUTOEXE));
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("d", " " + keyCode);
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			event.startTracking();
			Intent i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	private void moveApp(String packagename, String classname) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packagename, classname);
		startActivity(i);
	}
	
	/**
	 * This does not finish the screen itself; onSuccess calls finish() right after it.
	 */
	private void endSeccess(){
		APP.setStateOTG(APP.SUCCESS);
		Intent i = null;
		if(APP.TEST_STATE == APP.AUTO_TEST)
			i = new Intent(this, APP.TEST_ORDER[2]);
		else if(APP.TEST_STATE == APP.MENUAL_TEST)
			i = new Intent(this, FuntionalTest.class);
		
		startActivity(i);
	}	
	
	private void endFail(){
		APP.setStateOTG(APP.FAIL);
	}
	public void onSuccess(View v){
		endSeccess();
		finish();
	}
	
	public void onMenu(View v){
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}
	
	public void onFail(View v){
		endFail();
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}
	public void onGallery(View v){
		moveApp("com.cooliris.media","com.cooliris.media.Gallery");
	}
}
