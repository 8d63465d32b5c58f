/*
 * Plays a looping test clip and lets the operator send it to the left channel, the right channel,
 * both, or the room output, then record whether the sound test passed. Each direction button sets
 * the player's per-channel gain, switches output paths through native routines from the funcjni
 * library, and raises the music stream volume. Success or failure is stored through APP, and
 * APP.TEST_STATE decides which screen comes next.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.avantis.common.APP;
import com.android.fusion.SNApp.SNApp;

public class SoundTest extends Activity {
	AudioManager am;
	MediaPlayer mp;
	TextView guide;
	TextView suc;

	SNApp handleSN;

	private Button Left_btn;
	private Button Right_btn;
	private Button Stereo_btn;
	private Button Room_btn;

	/**
	 * The integer volumes are stream volume indices for AudioManager, while the float ones are
	 * MediaPlayer channel gains, where 1.0 is full and 0.0 is silent.
	 */
	private static final int VOL_DIF = 1;
	private static final int VOL_MUTE = 0;
	private static final int MAX_VOL = 13;
	private static final float IN_VOL_DIF = 1.0f;
	private static final float IN_VOL_MUTE = 0.0f;

	private static final int LEFT = 0;
	private static final int BOTH = 1;
	private static final int RIGHT = 2;
	private static final int ROOM = 3;

	ImageButton ib_play;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snd_test);
		// This must run before any SOUND_PATH_* call, because those native methods are resolved
		// from this library.
		System.loadLibrary("funcjni");

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		guide = (TextView) findViewById(R.id.snd_guide);
		suc = (TextView) findViewById(R.id.snd_suc);
		Left_btn = (Button) findViewById(R.id.bt_snd_left);
		Right_btn = (Button) findViewById(R.id.bt_snd_right);
		Stereo_btn = (Button) findViewById(R.id.bt_snd_stereo);
		Room_btn = (Button) findViewById(R.id.bt_snd_room);

		Room_btn.setBackgroundColor(Color.LTGRAY);

		Left_btn.setBackgroundColor(Color.LTGRAY);
		Right_btn.setBackgroundColor(Color.LTGRAY);
		Stereo_btn.setBackgroundColor(Color.LTGRAY);

		// create returns a player that is already prepared, so start can follow without a prepare
		// call, and looping keeps it playing until onPause resets it.
		mp = MediaPlayer.create(this, R.raw.snd_test);
		mp.setLooping(true);
		// Music volume starts at VOL_MUTE, so the looping clip is silent until a direction is chosen.
		// Each choice raises it to MAX_VOL (13).
		am.setStreamVolume(AudioManager.STREAM_MUSIC, VOL_MUTE, AudioManager.FLAG_PLAY_SOUND);

		mp.start();
	}

	public void onPause() {
		super.onPause();
		// Leaving the screen turns the room path off, resets the player to idle and finishes, so
		// coming back rebuilds everything; onDestroy then releases the player.
		SOUND_PATH_TO_ROOM(0);
		mp.reset();
		finish();
	}

	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("d", " " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the test menu and then still falls through to the default key handling.
			event.startTracking();
			Intent i = new Intent(this, FuntionalTest.class);
			startActivity(i);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// direction: 0 > left, 1 > both, 2 > right, 3 > room
	public void setVolAndPlay(int direction) {
		// Left sets gain 1.0 on the left channel and 0.0 on the right, turns the room path off and
		// the speaker path on, then sets the volume to 13. Right mirrors this, and any value other
		// than the four codes changes nothing.
		if (direction == LEFT) {
			mp.setVolume(IN_VOL_DIF, IN_VOL_MUTE);
			try {
				// Blocks the UI thread for 250 ms between the gain change and the path switch;
				// only the left and right cases wait.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Left_btn.setBackgroundColor(Color.GREEN);
			Right_btn.setBackgroundColor(Color.LTGRAY);
			Stereo_btn.setBackgroundColor(Color.LTGRAY);
			Room_btn.setBackgroundColor(Color.LTGRAY);

			SOUND_PATH_TO_ROOM(0);
			SOUND_PATH_TO_SPEAKER(1);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_VOL,
					AudioManager.FLAG_PLAY_SOUND);

		} else if (direction == RIGHT) {
			mp.setVolume(IN_VOL_MUTE, IN_VOL_DIF);
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Left_btn.setBackgroundColor(Color.LTGRAY);
			Right_btn.setBackgroundColor(Color.GREEN);
			Stereo_btn.setBackgroundColor(Color.LTGRAY);
			Room_btn.setBackgroundColor(Color.LTGRAY);

			SOUND_PATH_TO_ROOM(0);
			SOUND_PATH_TO_SPEAKER(1);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_VOL,
					AudioManager.FLAG_PLAY_SOUND);

		} else if (direction == ROOM) {
			mp.setVolume(IN_VOL_DIF, IN_VOL_DIF);
			Left_btn.setBackgroundColor(Color.LTGRAY);
			Right_btn.setBackgroundColor(Color.LTGRAY);
			Room_btn.setBackgroundColor(Color.GREEN);
			Stereo_btn.setBackgroundColor(Color.LTGRAY);

			// Speaker is switched off before room is switched on, which is the reverse order of
			// the left and right cases.
			SOUND_PATH_TO_SPEAKER(0);
			SOUND_PATH_TO_ROOM(1);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_VOL,
					AudioManager.FLAG_PLAY_SOUND);
		} else if (direction == BOTH) {
			mp.setVolume(IN_VOL_DIF, IN_VOL_DIF);
			Left_btn.setBackgroundColor(Color.LTGRAY);
			Right_btn.setBackgroundColor(Color.LTGRAY);
			Stereo_btn.setBackgroundColor(Color.GREEN);
			Room_btn.setBackgroundColor(Color.LTGRAY);

			// Both turns the room and speaker paths on together, with full gain on both channels.
			SOUND_PATH_TO_ROOM(1);
			SOUND_PATH_TO_SPEAKER(1);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_VOL,
					AudioManager.FLAG_PLAY_SOUND);
		}
	}

	public void onSeccess(View v) {
		APP.setStateSOUND(APP.SUCCESS);

		Intent i = null;
		if (APP.TEST_STATE == APP.AUTO_TEST) {
			// An automatic run continues with APP.TEST_ORDER[5], and a manual run returns to the
			// menu.
			i = new Intent(this, APP.TEST_ORDER[5]);
		} else if (APP.TEST_STATE == APP.MENUAL_TEST) {
			i = new Intent(this, FuntionalTest.class);
		}
		startActivity(i);
	}

	public void onLeft(View v) {
		setVolAndPlay(LEFT);
	}

	public void onRight(View v) {
		setVolAndPlay(RIGHT);
	}

	public void onBoth(View v) {
		setVolAndPlay(BOTH);
	}

	public void onRoom(View v) {
		setVolAndPlay(ROOM);
	}

	public void onMenu(View v) {
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}

	public void onFail(View v) {
		APP.setStateSOUND(APP.FAIL);
		Intent i = new Intent(this, FuntionalTest.class);
		startActivity(i);
	}

	/**
	 * Callers pass 1 to enable a path and 0 to disable it; every caller shown ignores the returned
	 * int.
	 */
	static native int SOUND_PATH_TO_SPEAKER(int enable);

	static native int SOUND_PATH_TO_DOOR_ENTRY(int enable);

	static native int SOUND_PATH_TO_ROOM(int enable);

}
