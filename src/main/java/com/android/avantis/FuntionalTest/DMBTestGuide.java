/*
 * Explains the DMB test, and from its button writes 0 to the system setting output_mode, then
 * starts the player activity named in onNext through an explicit ACTION_MAIN intent. Finishing on
 * pause removes the guide once the player covers it, so leaving the player returns to DMBTest.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

public class DMBTestGuide extends Activity
{
	ToggleButton Tbtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmb_test_guide);
	}

	private void moveApp(String packageName, String className)
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packageName, className);
		startActivity(i);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		finish();
	}

	public void onNext(View v)
	{
		Settings.System.putInt(getContentResolver(), "output_mode", 0);

		moveApp("com.telechips.android.tdmb.samples",
				"com.telechips.android.tdmb.samples.AvantisDMBPlayer");
	}

}
