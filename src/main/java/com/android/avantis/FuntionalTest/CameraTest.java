/*
 * Shows the camera preview on the layout's surface, then records the CAMERA result. onCreate makes
 * sure the shared CameraManager exists and registers this activity for the surface's callbacks.
 * The camera is opened when the surface is created and released when it is destroyed, so it is
 * held only between those two calls. Every button handler starts the FuntionalTest menu and
 * finishes this screen.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.avantis.common.APP;
import com.android.avantis.common.CameraManager;

/**
 * Camera test: shows the camera preview while the surface exists. The success, fail and menu
 * buttons record the CAMERA result.
 */
public class CameraTest extends Activity implements SurfaceHolder.Callback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_test);
		// init must come before any CameraManager.get() call, because get() returns whatever init
		// stored; init keeps an instance that already exists.
		CameraManager.init(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// true asks for the camera facing the user, or camera 0 if none does. A failure is
			// only logged, so the screen stays open without a preview.
			CameraManager.get().openDriver(holder, true);
			CameraManager.get().startPreview();
		} catch (Exception e) {
			Log.e("AvantisFunctionTool", "camera: " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// stopPreview runs before closeDriver releases the camera; closeDriver also clears the
		// held camera, so the next surfaceCreated opens it again.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	public void onSeccess(View v) {
		APP.setStateCAMERA(APP.SUCCESS);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}

	/**
	 * Unlike the other two handlers, this one leaves the CAMERA result as it was.
	 */
	public void onMenu(View v) {
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}

	public void onFail(View v) {
		APP.setStateCAMERA(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
		finish();
	}
}
