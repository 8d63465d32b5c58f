/*
 * Checks the volume keys by flipping an indicator icon on each key press, and records the button
 * test's result in APP from on-screen buttons. A pass goes to the next screen in APP.TEST_ORDER or
 * back to the FuntionalTest menu, depending on APP.TEST_STATE. A fail, the menu button and the
 * BACK key all open that menu. The activity finishes itself whenever it is paused.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.avantis.common.APP;

public class ButtonTest extends Activity
{
	Intent intent;
	/**
	 * One flag per volume key; false means that key's icon shows the silent-mode image.
	 */
	Boolean upBtn = false;
	Boolean downBtn = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button_test);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences pref = getSharedPreferences("btn_test", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.commit();
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Intent i;
		Log.d("d", " " + keyCode);

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			event.startTracking();
			i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			event.startTracking();
			setVolUpToggle();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			event.startTracking();
			setVolDownToggle();
			break;

		}

		// Every key, including BACK and the volume keys handled above, still reaches the
		// superclass as well.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Returning true for a tracked, uncancelled release of BACK, MENU or HOME keeps the
		// superclass's onKeyUp from acting on it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
		{
			Log.d("d", "BACK KEY DOWN");
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking()
				&& !event.isCanceled())
		{
			Log.d("d", "MENU KEY DOWN");
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME && event.isTracking()
				&& !event.isCanceled())
		{
			Log.d("d", "HOME KEY DOWN");
			return true;
		}

		else if (keyCode == KeyEvent.KEYCODE_ENDCALL)
		{
			event.startTracking();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setVolUpToggle()
	{
		ImageView iv_menu = (ImageView) findViewById(R.id.iv_VolUp);
		// Holding the key sends repeated key-down events, and each one flips the flag again.
		// Example: two presses give true, then false, so the icon ends on ic_lock_silent_mode.
		upBtn = !upBtn;
		iv_menu.setBackgroundResource(upBtn ? android.R.drawable.ic_lock_silent_mode_off
				: android.R.drawable.ic_lock_silent_mode);
	}

	public void setVolDownToggle()
	{
		ImageView iv_menu = (ImageView) findViewById(R.id.iv_VolDown);
		downBtn = !downBtn;
		iv_menu.setBackgroundResource(downBtn ? android.R.drawable.ic_lock_silent_mode_off
				: android.R.drawable.ic_lock_silent_mode);
	}

	private void endSeccess()
	{
		Intent i = null;

		APP.setStateBUTTON(APP.SUCCESS);
		if (APP.TEST_STATE == APP.AUTO_TEST) // 자동 모드면 다음 작업으로 ...
		{
			// In automatic mode the next screen is the class stored at index 6 of APP.TEST_ORDER.
			i = new Intent(this, APP.TEST_ORDER[6]);
		}
		else if (APP.TEST_STATE == APP.MENUAL_TEST) // A/S 모드면 처음으로~~
		{
			i = new Intent(this, FuntionalTest.class);
		}

		startActivity(i);

	}

	public void onSeccess(View v)
	{
		endSeccess();
	}

	public void onMenu(View v)
	{
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}

	public void onFail(View v)
	{
		APP.setStateBUTTON(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}

}
