/*
 * Inflates the auto_test layout when created; the screen adds no behaviour of its own.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.os.Bundle;

public class AutoTest extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_test);
	}
}
