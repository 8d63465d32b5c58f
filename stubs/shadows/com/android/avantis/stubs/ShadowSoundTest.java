/*
 * Stand-in for the device library funcjni (SoundTest's natives): each call sets the switch of
 * that sound path in Device.
 */
package com.android.avantis.stubs;

import com.android.avantis.FuntionalTest.SoundTest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(SoundTest.class)
public class ShadowSoundTest extends ShadowActivity {

    @Implementation
    protected static int SOUND_PATH_TO_SPEAKER(int enable) {
        return Device.switchPath("SPEAKER", enable);
    }

    @Implementation
    protected static int SOUND_PATH_TO_DOOR_ENTRY(int enable) {
        return Device.switchPath("DOOR_ENTRY", enable);
    }

    @Implementation
    protected static int SOUND_PATH_TO_ROOM(int enable) {
        return Device.switchPath("ROOM", enable);
    }
}
