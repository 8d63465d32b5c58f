/*
 * Checks the sound and microphone screens under Robolectric's media shadows. Before each test
 * every media source is given a 1000 ms clip so a MediaPlayer can be prepared and started.
 * output() presses one output button and checks the player's left and right gains, the SPEAKER and
 * ROOM switches kept in Device.soundPaths, the button's green background and the music volume.
 * Each test ends by handing results() a way to build the screen and the APP getter for that
 * screen's outcome.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.android.avantis.common.APP;
import com.android.avantis.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

public class SoundAndMicTest extends AppTest {

    @Before
    public void media() {
        // MediaInfo(1000, 0) gives a 1000 ms clip with no preparation delay, for every data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Reads the music stream's volume from the shadowed AudioManager; the screen is expected to
     * leave it at 0 on start and set it to 13 on each output press.
     */
    static int musicVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Presses one output; checks the player's gains, the device's switches and the music volume. */
    static void output(SoundTest screen, int button, float left, float right, int speaker, int room) {
        screen.findViewById(button).performClick();
        ShadowMediaPlayer player = shadowOf(screen.mp);
        // Exact comparison with a zero delta, since the gains are only 0 or 1.
        assertEquals(left, player.getLeftVolume(), 0);
        assertEquals(right, player.getRightVolume(), 0);
        assertEquals(speaker, (int) Device.soundPaths.get("SPEAKER"));
        assertEquals(room, (int) Device.soundPaths.get("ROOM"));
        // The pressed button turns green; the others are expected to turn light gray, as checked
        // for the right button after the left press.
        assertEquals(Color.GREEN, ((ColorDrawable) screen.findViewById(button).getBackground()).getColor());
        assertEquals(13, musicVolume());
    }

    @Test
    public void soundTestLoopsTheClipAndSwitchesTheOutputs() {
        // setup() runs create, start and resume, so the clip is already looping and started when
        // it returns.
        ActivityController<SoundTest> controller = Robolectric.buildActivity(SoundTest.class).setup();
        SoundTest screen = controller.get();
        assertTrue(screen.mp.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mp).getState());
        assertEquals(0, musicVolume());

        // Left gives gains 1/0 with speaker on; right gives 0/1 with speaker on; room gives both
        // gains with only room on; stereo gives both gains with speaker and room on.
        output(screen, R.id.bt_snd_left, 1, 0, 1, 0);
        assertEquals(Color.LTGRAY, ((ColorDrawable) screen.findViewById(R.id.bt_snd_right).getBackground()).getColor());
        output(screen, R.id.bt_snd_right, 0, 1, 1, 0);
        output(screen, R.id.bt_snd_room, 1, 1, 0, 1);
        output(screen, R.id.bt_snd_stereo, 1, 1, 1, 1);

        // Pausing must switch the room path off and finish the screen.
        controller.pause();
        assertEquals(0, (int) Device.soundPaths.get("ROOM"));
        assertTrue(screen.isFinishing());

        results(() -> Robolectric.buildActivity(SoundTest.class).setup().get(), APP::getStateSOUND);
    }

    @Test
    public void micTestRecordsAndPlaysBack() {
        MicTest screen = Robolectric.buildActivity(MicTest.class).setup().get();
        assertTrue(screen.findViewById(R.id.bt_mic_rec).isEnabled());
        assertFalse(screen.findViewById(R.id.bt_mic_stop).isEnabled());

        screen.findViewById(R.id.bt_mic_rec).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(screen.rec).getState());
        // The recorder writes to MicTest.PATH, the same file the player later plays back.
        assertEquals(MicTest.PATH, shadowOf(screen.rec).getOutputPath());
        assertEquals(string(R.string.rec_recoding), text(screen, R.id.rec_guide));

        screen.findViewById(R.id.bt_mic_stop).performClick();
        assertTrue(screen.findViewById(R.id.bt_mic_play).isEnabled());
        assertEquals(string(R.string.rec_rec_stop), text(screen, R.id.rec_guide));

        screen.findViewById(R.id.bt_mic_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mp).getState());
        assertEquals(DataSource.toDataSource(MicTest.PATH), shadowOf(screen.mp).getDataSource());
        assertEquals(string(R.string.rec_playing), text(screen, R.id.rec_guide));

        results(() -> Robolectric.buildActivity(MicTest.class).setup().get(), APP::getStateRECORD);
    }

    @Test
    public void micTestWaitsForTheCardAndEndsWhenItIsPulledOut() {
        // With the card unmounted, the screen must show the no-card guide and disable recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MicTest screen = Robolectric.buildActivity(MicTest.class).setup().get();
        assertEquals(string(R.string.rec_not_sdcard), text(screen, R.id.rec_guide));
        assertFalse(screen.findViewById(R.id.bt_mic_rec).isEnabled());

        screen.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/ext_sd")));
        // Idling the main looper delivers the broadcast to the screen's receiver before the button
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.bt_mic_rec).isEnabled());

        // MEDIA_BAD_REMOVAL is given by its action string; it must toast the file error and finish
        // the screen.
        screen.sendBroadcast(new Intent("android.intent.action.MEDIA_BAD_REMOVAL", Uri.parse("file:///mnt/ext_sd")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.not_file_error), toast());
        assertTrue(screen.isFinishing());
    }
}
