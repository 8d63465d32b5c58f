/*
 * Stand-in for the device library vimarjni (VimarApiDoorEntry's natives) and the door-entry unit
 * behind it. The unit takes a frame only in command mode, which OSD_SET_CMD sets and each frame
 * ends; a frame sent without it is ignored (a read gives null). A written frame (DEV_SEL, command,
 * length marker, payload) is recorded and its payload kept under its command; a read of a GET
 * command is answered with DEV_SEL, the command and what is kept for the matching SET command
 * (GET = SET + 1), zero-padded to the length asked, or with nothing (null) when nothing is kept. Each volume (FI, FE, SOUND) has two setters before its GET,
 * SET_VOL_x (GET - 2) and SET_VOL_x_UPDOWN (GET - 1); the unit holds one level per volume, so both
 * keep it under GET - 1 and the GET answers with what either wrote last. What only the outside
 * world sets (call type, door status, device type, com-stop) is put in with unitSets. LEDs, video
 * levels, volumes, sound paths and the watchdog keep their values; MAC, serial and hardware version
 * are Device's.
 */
package com.android.avantis.stubs;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(VimarApiDoorEntry.class)
public class ShadowVimarApiDoorEntry {
    /** Every frame the unit received, in order. */
    public static final List<byte[]> frames = new ArrayList<>();
    /** Payload kept under its SET command. */
    private static final Map<Integer, byte[]> kept = new HashMap<>();
    /** LED_R, VIDEO_BRIGHTNESS, SPK_VOLUME, WATCHDOG, ... by name. */
    public static final Map<String, Integer> levels = new HashMap<>();
    /** SET_VOL_FI, SET_VOL_FE, SET_VOL_SOUND: kept under the UPDOWN command that follows each. */
    private static final List<Integer> VOLUME_SETS = Arrays.asList(63, 66, 69);
    private static boolean commandMode;

    static void reset() {
        commandMode = false;
        frames.clear();
        kept.clear();
        levels.clear();
    }

    /** The unit's own state, as the reply to getCommand will carry it. */
    public static void unitSets(int getCommand, byte... payload) {
        kept.put(getCommand - 1, payload);
    }

    private static int keep(String name, int value) {
        levels.put(name, value);
        return 0;
    }

    private static int level(String name) {
        return levels.getOrDefault(name, 0);
    }

    @Implementation
    protected static String read_mac_address() {
        return Device.mac;
    }

    @Implementation
    protected static String read_serialnumber() {
        return Device.serial;
    }

    @Implementation
    protected static String READ_VTS10_HW_VER() {
        return Device.hwVersion;
    }

    @Implementation
    protected static boolean OSD_SET_CMD() {
        commandMode = true;
        return true;
    }

    /** True when the unit is in command mode, which this frame then ends. */
    private static boolean takesFrame() {
        boolean takes = commandMode;
        commandMode = false;
        return takes;
    }

    @Implementation
    protected static byte[] CMD_WRITE_DATA(byte[] buf, int n) {
        if (!takesFrame())
            return null;
        byte[] frame = Arrays.copyOf(buf, n);
        frames.add(frame);
        int command = frame[1];
        kept.put(VOLUME_SETS.contains(command) ? command + 1 : command, Arrays.copyOfRange(frame, 3, n));
        return null;
    }

    @Implementation
    protected static byte[] CMD_READ_DATA(byte[] buf, int wlen, int rlen) {
        byte[] payload = takesFrame() ? kept.get(buf[1] - 1) : null;
        if (payload == null)
            return null;
        byte[] reply = new byte[rlen];
        reply[0] = buf[0];
        reply[1] = buf[1];
        System.arraycopy(payload, 0, reply, 2, Math.min(payload.length, rlen - 2));
        return reply;
    }

    @Implementation
    protected static int SET_MIC1_VOLUME(int vol) {
        return keep("MIC1_VOLUME", vol);
    }

    @Implementation
    protected static int SET_MIC2_VOLUME(int vol) {
        return keep("MIC2_VOLUME", vol);
    }

    @Implementation
    protected static int SET_AXO_VOLUME(int vol) {
        return keep("AXO_VOLUME", vol);
    }

    @Implementation
    protected static int SET_SPK_VOLUME(int vol) {
        return keep("SPK_VOLUME", vol);
    }

    @Implementation
    protected static int SET_AXO_DAC_VOLUME(int vol) {
        return keep("AXO_DAC_VOLUME", vol);
    }

    @Implementation
    protected static int LED_R_GET_LEVEL() {
        return level("LED_R");
    }

    @Implementation
    protected static int LED_G_GET_LEVEL() {
        return level("LED_G");
    }

    @Implementation
    protected static int LED_B_GET_LEVEL() {
        return level("LED_B");
    }

    @Implementation
    protected static int LED_R_SET_LEVEL(int level) {
        return keep("LED_R", level);
    }

    @Implementation
    protected static int LED_G_SET_LEVEL(int level) {
        return keep("LED_G", level);
    }

    @Implementation
    protected int LED_B_SET_LEVEL(int level) {
        return keep("LED_B", level);
    }

    @Implementation
    protected static int VIDEO_SET_BRIGHTNESS(int value) {
        return keep("VIDEO_BRIGHTNESS", value);
    }

    @Implementation
    protected static int VIDEO_SET_CONTRAST(int value) {
        return keep("VIDEO_CONTRAST", value);
    }

    @Implementation
    protected static int VIDEO_SET_U_GAIN(int value) {
        return keep("VIDEO_U_GAIN", value);
    }

    @Implementation
    protected static int VIDEO_SET_V_GAIN(int value) {
        return keep("VIDEO_V_GAIN", value);
    }

    @Implementation
    protected static int VIDEO_GET_BRIGHTNESS() {
        return level("VIDEO_BRIGHTNESS");
    }

    @Implementation
    protected static int VIDEO_GET_CONTRAST() {
        return level("VIDEO_CONTRAST");
    }

    @Implementation
    protected static int VIDEO_GET_U_GAIN() {
        return level("VIDEO_U_GAIN");
    }

    @Implementation
    protected static int VIDEO_GET_V_GAIN() {
        return level("VIDEO_V_GAIN");
    }

    @Implementation
    protected static int SOUND_PATH_TO_DOOR_ENTRY(int onOff) {
        return Device.switchPath("DOOR_ENTRY", onOff);
    }

    @Implementation
    protected static int SOUND_PATH_TO_ROOM(int onOff) {
        return Device.switchPath("ROOM", onOff);
    }

    @Implementation
    protected static int SOUND_PATH_TO_AXO1(int onOff) {
        return Device.switchPath("AXO1", onOff);
    }

    @Implementation
    protected static int SOUND_PATH_TO_VOIP_CALL(int onOff) {
        return Device.switchPath("VOIP_CALL", onOff);
    }

    @Implementation
    protected static int SOUND_PATH_TO_VOIP_INTERCOM(int onOff) {
        return Device.switchPath("VOIP_INTERCOM", onOff);
    }

    @Implementation
    protected static boolean WATCHDOG_ENABLE(int enable) {
        keep("WATCHDOG", enable);
        return true;
    }
}
