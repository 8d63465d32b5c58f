/*
 * Checks the microphone by recording to a fixed file on the external SD card, playing it back and
 * letting the user judge the result. Recording is enabled only once external storage is mounted.
 * If storage is not mounted at start, a second receiver waits for a mount and then enables the
 * record button. Another receiver ends the test with a toast if the card is removed unexpectedly.
 * The three buttons move through record, stop and play states, and pausing the screen stops the
 * recorder and player and finishes the activity.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.avantis.common.APP;

import java.io.IOException;

public class MicTest extends Activity {
	MediaRecorder rec;
	String temp;
	final String MEDIA_BAD_REMOVAL =  "android.intent.action.MEDIA_BAD_REMOVAL";	
	/**
	 * Set in onCreate; the bad-removal receiver casts it back to MicTest to call theFinish.
	 */
	public Context mContext;
	/**
	    Finishes the MIC test with an error when the SD card is removed unexpectedly.
	 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				Log.e("MicTest", "RECEIVER = " + intent.getAction());
				Log.e("MicTest", "DATA = " + intent.getData());
				
				if(intent.getAction().equals(MEDIA_BAD_REMOVAL))
				{
					if(mContext != null)
			        {
						((MicTest) mContext).theFinish(true);
					}
				}
			}
		};
	
	/**
	 	Prints an error and finishes the MIC Activity
	 */
	public void theFinish(boolean toastNeeded)
	{
		if(toastNeeded)
		{
			Toast.makeText(MicTest.this, getString(R.string.not_file_error), Toast.LENGTH_LONG).show();
		}
			
		finish();
	}
	@Override
	public void onStop() {
		super.onStop();
		
		
        // Nulling the field after unregistering stops a later onStop from unregistering the same
        // receiver twice.
        if (mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mic_test);
		mContext = this;
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MEDIA_BAD_REMOVAL);
		intentFilter.addDataScheme("file");
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		tv = (TextView)findViewById(R.id.rec_guide);
		bnt = new Button[3];
		bnt[0] = (Button)findViewById(R.id.bt_mic_rec);
		bnt[1] = (Button)findViewById(R.id.bt_mic_stop);
		bnt[2] = (Button)findViewById(R.id.bt_mic_play);
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			setRecEnabled();
			sdState = true;
		}
		else {
			
			tv.setText(getString(R.string.rec_not_sdcard));
		}
		
		mReceiver = new BroadcastReceiver() {			
			@Override
			public void onReceive(Context context, Intent intent) {
                sdState = true;
				setRecEnabled();
			}
		};
		// The mount receiver is registered only when the card was missing at start. Otherwise
		// mReceiver is nulled so onDestroy skips unregistering it.
		if(!sdState){
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addDataScheme("file");
			registerReceiver(mReceiver, filter);
		} else {
			mReceiver = null;
		}
		// After playback ends, only the record button comes back, so another playback needs a new
		// recording first.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setRecEnabled();
				setTextView(getString(R.string.rec_recode));
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// Each cleanup call sits in its own try block, so one call throwing, for example on a null
		// or idle recorder, does not skip the rest before finish().
		try{
			rec.reset();
		}catch(Exception e){
			e.getStackTrace();
		}
		try{
			rec.stop();
		}catch(Exception e){
			e.getStackTrace();
		}
		try{
			mp.stop();
		}catch(Exception e){
			e.getStackTrace();
		}
		try{
			mp.reset();
		}catch(Exception e){
			e.getStackTrace();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The mount receiver, when onCreate registered it, the recorder and the player end with
		// the screen.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// rec is null when nothing was recorded, or when the stop button has already released and
		// cleared it.
		if (rec != null) {
			rec.release();
		}
		mp.release();
	}
	
	private void setRecEnabled(){
		bnt[0].setEnabled(true);
		bnt[1].setEnabled(false);
		bnt[2].setEnabled(false);
	}
	/**
	 * Turns all three buttons off; onStop(View) then re-enables record and play itself.
	 */
	private void setPlayEnabled(){
		bnt[0].setEnabled(false);
		bnt[1].setEnabled(false);
		bnt[2].setEnabled(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("d", " " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			event.startTracking();
			Intent i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * There is no finish() here; the onPause override finishes this screen once the next one comes
	 * forward.
	 */
	private void testSeccess(){
		APP.setStateRECORD(APP.SUCCESS);
		
		Intent i = null;
		if(APP.TEST_STATE == APP.AUTO_TEST)
			i = new Intent(this, APP.TEST_ORDER[9]);
		else if(APP.TEST_STATE == APP.MENUAL_TEST)
			i = new Intent(this, FuntionalTest.class);

		startActivity(i);
	}
	
	public void setTextView(String text){
		TextView tv_rec = (TextView) findViewById(R.id.rec_guide);
		tv_rec.setText(text);
	}
	MediaPlayer mp =new MediaPlayer();
	private boolean sdState = false;
	TextView tv;
	Button bnt[] = null;	
	BroadcastReceiver mReceiver;

	public void onRec(View v) {
		
		/** Disabling the recording button till recording process gets over */
	    bnt[0].setEnabled(false);
	    /** Enabling the stop button */
	    bnt[1].setEnabled(true);
		// On either failure the buttons fall back to record-only, so the user can try again.
		try {
			recorder();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			setRecEnabled();
		} catch (IOException e) {
			e.printStackTrace();
			setRecEnabled();
		}
	}

	/**
	 * The MediaRecorder calls follow the order its state machine requires: audio source, then
	 * output format, then encoder and output file, then prepare before start. A new recorder is
	 * created for each recording.
	 */
	public void recorder() throws IllegalStateException, IOException {

		rec = new MediaRecorder();
		
		rec.setAudioSource(MediaRecorder.AudioSource.MIC);
		rec.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		rec.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		Log.d("AvantisFunctionTool", "path : " + PATH);
		rec.setOutputFile(PATH);
		rec.prepare();
		setTextView(getString(R.string.rec_recoding));
		rec.start();
	}
	/**
	 * recorder() and onPlay share this one fixed path, so each recording overwrites the last one
	 * and playback always reads the latest.
	 */
	public static final String PATH = "/mnt/ext_sd/rec.mp3";

	public void onStop(View v) throws IOException {
		rec.stop();
		rec.release();
		// Clearing rec after release stops onDestroy from releasing it a second time.
		rec = null;
		setPlayEnabled();
		bnt[0].setEnabled(true);
		bnt[1].setEnabled(false);
		bnt[2].setEnabled(true);
		setTextView(getString(R.string.rec_rec_stop));
	}

	public void onPlay(View v) throws IllegalArgumentException,
			IllegalStateException, IOException {
		// reset returns the player to its idle state, so setDataSource works again on the second
		// and later plays.
		mp.reset();
		mp.setDataSource(PATH);
		mp.prepare();
		mp.start();
		mp.setVolume(1, 1);
		bnt[0].setEnabled(false);
		bnt[1].setEnabled(false);
		bnt[2].setEnabled(false);
		setTextView(getString(R.string.rec_playing));
	}
	
	public void onSeccess(View v){
		testSeccess();
	}
	
	public void onFail(View v){
		APP.setStateRECORD(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}
	
	public void onMenu(View v){
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}
}
