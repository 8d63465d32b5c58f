/*
 * Runs a manual door-entry test screen: buttons send configuration, reset, talk and stop commands
 * to the native door-entry interface while a camera preview plays on a SurfaceView. CameraManager
 * is initialised in onCreate before the surface callback is registered, so surfaceCreated can open
 * the camera driver and start the preview. The tester's verdict is stored through APP.setStateVEP
 * and each exit handler starts the FuntionalTest menu. Audio is switched off in onPause and the
 * activity finishes there, and onDestroy stops the preview, closes the driver and ends the call.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.android.avantis.common.APP;
import com.android.avantis.common.CameraManager;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;

public class VideontryphoneTest extends Activity implements SurfaceHolder.Callback {
    private final static String TAG = VideontryphoneTest.class.getName();

    /**
     * Created in onCreate; every button handler and lifecycle method below uses this single
     * instance.
     */
    VimarApiDoorEntry nativeInterface;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vep_test);
        nativeInterface = new VimarApiDoorEntry();

        Button conf1 = (Button)findViewById(R.id.bt_primary_conf);
        conf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeInterface.cmdConfig(true);
            }
        });

        Button reset = (Button)findViewById(R.id.bt_reset_conf);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeInterface.cmdReset();
            }
        });

        Button stopComm = (Button)findViewById(R.id.bt_stop_communication);
        stopComm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Teardown runs in reverse of the talk button: the sound path to the door goes off
                // first, then audio, then the communication is stopped.
                nativeInterface.soundPathToDoorOff();
                nativeInterface.setAudioOnOff(false);
                nativeInterface.setIdnComStop();
            }
        });

        Button talk = (Button)findViewById(R.id.bt_talk);
        talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Audio is enabled before the sound path to the door is opened.
                nativeInterface.setAudioOnOff(true);
                nativeInterface.soundPathToDoorOn();
            }
        });

        // Must run before addCallback so that CameraManager.get() is ready when surfaceCreated
        // fires.
        CameraManager.init(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void onPause() {
        super.onPause();
        // Leaving the screen finishes it, so coming back means a fresh onCreate with a new native
        // interface.
        nativeInterface.setAudioOnOff(false);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("d", " " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // After the menu is started, the event still goes on to the default handling
                // below.
                event.startTracking();
                Intent i = new Intent(this, FuntionalTest.class);
                startActivity(i);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSeccess(View v){
        // Both test modes lead to the FuntionalTest menu once the success is recorded.
        APP.setStateVEP(APP.SUCCESS);
        Intent i = null;
        if(APP.TEST_STATE == APP.AUTO_TEST) {
            i = new Intent(this, FuntionalTest.class);
        } else if (APP.TEST_STATE == APP.MENUAL_TEST) {
            i = new Intent(this, FuntionalTest.class);
        }
        startActivity(i);
    }

    public void onMenu(View v){
        Intent i = new Intent(this, FuntionalTest.class);
        startActivity(i);
    }

    public void onFail(View v){
        APP.setStateVEP(APP.FAIL);
        Intent i = new Intent(this, FuntionalTest.class);
        startActivity(i);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "SURFACE CHANGED: " + width + "x" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera errors are only logged, leaving the preview empty while the buttons keep working.
        try {
            CameraManager.get().openDriver(holder, true);
            CameraManager.get().startPreview();
        }catch(Exception e) {
            Log.e("SURFACE CREATED ERROR",e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "--------------------------------------------");
        Log.e(TAG, "SURFACE DESTROYED ");
        Log.e(TAG, "--------------------------------------------");
    }

    @Override
    protected void onDestroy() {
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();

        // Native errors are ignored here so that super.onDestroy still runs.
        try {
            nativeInterface.soundPathToDoorOff();
            nativeInterface.setAudioOnOff(false);
            nativeInterface.setIdnComStop();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
