/*
 * Guides the user into the ISDB-T check. The next button writes 0 to the system setting
 * "output_mode" and then launches an external ISDB-T sample player by its explicit package and
 * class name.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

public class ISDBTTestGuide extends Activity {
	ToggleButton Tbtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isdbt_test_guide);
		
	}
	
	private void moveApp(String packagename, String classname) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClassName(packagename, classname);
		startActivity(i);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause drops the guide from the back stack as soon as the player, or any
		// other screen, takes over.
		finish();

	}
	
	public void onNext(View v){
		Settings.System.putInt(getContentResolver(), "output_mode", 0);
		moveApp("com.telechips.android.isdbt.samples",
				"com.telechips.android.isdbt.samples.SampleISDBTPlayer");
	}
}
