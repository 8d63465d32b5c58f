/*
 * Checks USB storage by listening for media-mounted broadcasts and listing the entries of
 * /mnt/ext_usb on screen, then lets the operator record success or failure through APP. The
 * receiver is registered in onCreate. finish and onDestroy both release it through
 * releaseReceiver, which unregisters it only once. A gallery button launches the system gallery in
 * a new task.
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

public class USBTest extends Activity {

	BroadcastReceiver mReceiver;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb_test);
		// tv is set before the receiver is registered, because onReceive writes to it.
		tv = (TextView) findViewById(R.id.usb_test_guide);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// list returns null when the path is missing or is not a directory, and the screen
				// is then left unchanged. An empty directory still shows the OK text, with only
				// the list title under it.
				File file = new File("/mnt/ext_usb");
				String[] files = file.list();
				if (files != null) {
					tv.setText(getString(R.string.usb_test_checked_ok));
					Log.d("LENTH", "length ====" + files.length);
					String fileName = getString(R.string.usb_test_listtitle);
					for (int i = 0; i < files.length; i++) {
						fileName += "\n" + files[i];
					}
					TextView tv_fileList = (TextView) findViewById(R.id.usb_fileList);
					tv_fileList.setText(fileName);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media-mounted broadcasts carry a file: data URI, so without this scheme the filter would
		// not match them.
		filter.addDataScheme("file");
		registerReceiver(mReceiver, filter);
	}

	protected void onPause() {

		super.onPause();
	}
	TextView tv;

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

	private void moveApp(String packageName, String clz) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(packageName, clz);
		startActivity(intent);
	}

	private void endSeccess() {
		APP.setStateUSB(APP.SUCCESS);
		Intent i = null;
		if (APP.TEST_STATE == APP.AUTO_TEST) {
			// An automatic run continues with APP.TEST_ORDER[1], and a manual run returns to the
			// menu.
			i = new Intent(this, APP.TEST_ORDER[1]);
		} else if (APP.TEST_STATE == APP.MENUAL_TEST) {
			i = new Intent(this, FuntionalTest.class);
		}
		startActivity(i);
	}

	private void endFail() {
		// This only records the failure; onFail does the navigation.
		APP.setStateUSB(APP.FAIL);
	}

	public void onSuccess(View v) {
		endSeccess();
		finish();
	}

	public void onMenu(View v) {
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}

	public void onFail(View v) {
		endFail();
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}

	/**
	 * The receiver registered in onCreate is released here, once: back, menu, success and fail all
	 * go through finish, and back's key up may call it again. onDestroy releases it when the
	 * screen ends without finish.
	 */
	public void finish() {
		releaseReceiver();
		super.finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		releaseReceiver();
	}

	private void releaseReceiver() {
		// Unregistering a receiver that is no longer registered throws, so the field is cleared to
		// make later calls do nothing.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public void onGallery(View v) {
		moveApp("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
	}
}
