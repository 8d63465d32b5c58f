/*
 * Runs a manual LCD check. Each tap on the layout advances a counter and paints the whole layout
 * one of six solid colours. The sixth colour also reveals the result menu and starts a handler
 * loop that steps the window brightness through the scale array every 800 ms, with a text readout.
 * The result buttons store SUCCESS or FAIL through APP.setStateLCD and go to the FuntionalTest
 * menu. Success in AUTO_TEST mode goes to entry 3 of APP.TEST_ORDER instead.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.avantis.common.APP;
import com.android.avantis.common.Brightness;

public class LCDTest extends Activity {

	//define for hander
	private static final int LOOP_TIME = 0;
	private static final int END_TIME = 1;
	private static final int SUC_TIME = 5;
	private static final int per_SEC = 800; 
	//define backlight scale
	private int[] scale = { 12, 23, 47, 65, 82, 90};
	/**
	 * Index of the next level to apply; it starts at the top of the scale.
	 */
	private int pnt = scale.length-1;
	
	private int end = 0;
	
	LinearLayout layout;
	TextView tv_view;
	private int cnt = 0;
	Brightness brt;
	SeekBar sb_brt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lcd_test);
		brt = new Brightness(getWindow());

		layout = (LinearLayout) findViewById(R.id.ll_lcdtest);
		tv_view = (TextView)findViewById(R.id.tv_lcdtest_guide);
		
		// The first call happens here, so the first colour shows before any tap and cnt is already
		// 1.
		ctrlBackground();
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctrlBackground();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The backlight loop ends with the screen.
		mHandler.removeMessages(LOOP_TIME);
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
			// There is no finish() here; once the menu comes to the front, the onPause override
			// finishes this screen.
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void ctrlBackground(){
		cnt++;
		// cnt equals 6 only once, on the fifth tap (onCreate counted the first colour), so the
		// loop starts a single time. Later taps push cnt past 6 and change nothing.
		if(cnt==6)
			{
				// all colors shown: show the menu and start cycling the backlight
				LinearLayout llayout = (LinearLayout) findViewById(R.id.ll_lcd_menu);
				llayout.setVisibility(View.VISIBLE);
				mHandler.removeMessages(END_TIME);
				mHandler.sendEmptyMessage(LOOP_TIME);
			}
		setBackground(cnt);
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOOP_TIME:
				// Posting the next step first keeps the cycle running every 800 ms, until onDestroy.
				// Starting from pnt 5 it shows 90, 82, 65, 47, 23, 12, then 90 again.
				mHandler.sendEmptyMessageDelayed(LOOP_TIME, per_SEC);
				tv_view.setText(String.format("brightness : %d / %d",
						scale[pnt], scale[scale.length - 1]));
				brt.brightness(scale[pnt]);

				if (pnt == 0)
					pnt = scale.length - 1;
				else
					pnt--;

				break;
			}
		}
	};
	
	
	/**
	 * Values outside 1 to 6 match no case and leave the background as it is.
	 */
	public void setBackground(int sec) {
		switch (sec) {
		case 1:
			layout.setBackgroundColor(0xffff0000);
			break;
		case 2:
			layout.setBackgroundColor(0xff00ff00);
			break;
		case 3:
			layout.setBackgroundColor(0xff0000ff);
			break;
		case 4:
			layout.setBackgroundColor(0xffffffff);
			break;
		case 5:
			layout.setBackgroundColor(0xff000000);
			break;
		case 6:
			layout.setBackgroundColor(0xffff00ff);
			break;
		}
	}

	public void onSeccess(View v){
		// The result is stored before navigation, and finish() removes this screen so Back from
		// the next one does not return here.
		APP.setStateLCD(APP.SUCCESS);
		
		Intent i = null;
		if(APP.TEST_STATE == APP.AUTO_TEST)
			i = new Intent(this, APP.TEST_ORDER[3]);
		else if(APP.TEST_STATE == APP.MENUAL_TEST)
			i = new Intent(this, FuntionalTest.class);

		startActivity(i);
		finish();
	}
	
	public void onFail(View v){
		APP.setStateLCD(APP.FAIL);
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
