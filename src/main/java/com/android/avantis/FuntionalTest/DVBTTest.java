/*
 * Runs the DVB-T test. On creation it opens DVBTTestGuide on top of itself, and once the user is
 * back, its buttons record SUCCESS or FAIL through APP.setStateDBVT. A success goes to
 * APP.TEST_ORDER[11] in automatic mode or to the FuntionalTest menu in manual mode. A fail, the
 * menu button and BACK return to that menu, and each of these paths finishes this activity.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.avantis.common.APP;

public class DVBTTest extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dvbt_test);

		// The guide starts straight after the layout is set, so this screen is only seen once the
		// guide has finished.
		Intent i = new Intent(this, DVBTTestGuide.class);
		startActivity(i);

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
			// Finishing here makes isFinishing() true when the matching key-up arrives, so onKeyUp
			// does not start the menu again.
			finish();

			break;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Intent i;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && !isFinishing())
		{
			Log.d("d", "BACK KEY DOWN");
			i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			return true;
		}

		// Every key other than a tracked BACK release on a screen not yet finishing is reported
		// unhandled without calling the superclass.
		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	public void onBnt(View v)
	{
		seccess();
	}

	private void moveApp(String packageName, String className)
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packageName, className);
		startActivity(i);

	}

	public void seccess()
	{
		Intent i = null;
		// onBnt and onSeccess both arrive here, so either button records the same success and
		// follows the same route.
		APP.setStateDBVT(APP.SUCCESS);

		if (APP.TEST_STATE == APP.AUTO_TEST) // 자동 모드면 다음 작업으로 ...
		{
			i = new Intent(this, APP.TEST_ORDER[11]);
		}
		else if (APP.TEST_STATE == APP.MENUAL_TEST) // A/S 모드면 처음으로~~
		{
			i = new Intent(this, FuntionalTest.class);
		}

		startActivity(i);

		finish();
	}

	public void onSeccess(View v)
	{
		seccess();
	}

	public void onFail(View v)
	{
		APP.setStateDBVT(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);

		finish();
	}

	public void onMenu(View v)
	{
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}

}
