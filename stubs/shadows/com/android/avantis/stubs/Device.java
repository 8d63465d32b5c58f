/*
 * Stand-in for the monitor's own hardware behind its JNI libraries (sn_jni, funcjni, vimarjni):
 * the MAC, serial and hardware version kept in its memory and the switches of its sound paths.
 * The library stand-ins (Robolectric shadows beside this file) keep what is written here and give
 * it back when read. Static, as the hardware is one; a test calls reset() first.
 */
package com.android.avantis.stubs;

import java.util.HashMap;
import java.util.Map;

public class Device {
    public static String mac = "";
    public static String serial = "";
    public static String hwVersion = "";
    /** Each sound path by its switch's name (SPEAKER, ROOM, DOOR_ENTRY, ...): 1 on, 0 off. */
    public static final Map<String, Integer> soundPaths = new HashMap<>();

    public static void reset() {
        mac = "";
        serial = "";
        hwVersion = "";
        soundPaths.clear();
        ShadowVimarApiDoorEntry.reset();
    }

    static int switchPath(String path, int onOff) {
        soundPaths.put(path, onOff);
        return 0;
    }
}
