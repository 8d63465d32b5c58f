/*
 * Tests the entry-phone screen, the firmware-update button on the menu, and VimarApiDoorEntry
 * itself. The checks run against ShadowVimarApiDoorEntry, a stub that records each frame sent to
 * the unit in a shared list, keeps named levels, and answers getters from replies set by unitSets.
 * Setters are checked by the frame they produce, and getters by what they read back from a stored
 * reply or return when there is none. The frames, levels and sound paths checked here are exactly
 * what the code must produce, so a change to the unit protocol shows up here first.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.android.avantis.common.APP;
import com.android.avantis.stubs.Device;
import com.android.avantis.stubs.ShadowVimarApiDoorEntry;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

public class DoorEntryTest extends AppTest {
    /**
     * The byte that starts every frame these tests expect.
     */
    static final byte DEV = (byte) 0xAA;

    static List<byte[]> frames() {
        return ShadowVimarApiDoorEntry.frames;
    }

    /**
     * The most recent frame the stub recorded; it throws if no frame was sent.
     */
    static byte[] lastFrame() {
        return frames().get(frames().size() - 1);
    }

    @Test
    public void entryPhoneButtonsDriveTheUnitAndThePreviewRuns() throws Exception {
        cameras();
        ActivityController<VideontryphoneTest> controller = Robolectric.buildActivity(VideontryphoneTest.class).setup();
        VideontryphoneTest screen = controller.get();

        // Each button is checked by the exact frame it sends.
        screen.findViewById(R.id.bt_primary_conf).performClick();
        assertArrayEquals(new byte[] {DEV, 78, 1, 0}, lastFrame());
        screen.findViewById(R.id.bt_reset_conf).performClick();
        assertArrayEquals(new byte[] {DEV, 86, 1, 1}, lastFrame());
        // Talk also turns the DOOR_ENTRY sound path on, and stop turns it off again.
        screen.findViewById(R.id.bt_talk).performClick();
        assertArrayEquals(new byte[] {DEV, 52, 1, 1}, lastFrame());
        assertEquals(1, (int) Device.soundPaths.get("DOOR_ENTRY"));
        screen.findViewById(R.id.bt_stop_communication).performClick();
        assertEquals(0, (int) Device.soundPaths.get("DOOR_ENTRY"));
        // Stopping sends two frames, so the one before the last is checked as well.
        assertArrayEquals(new byte[] {DEV, 52, 1, 0}, frames().get(frames().size() - 2));
        assertArrayEquals(new byte[] {DEV, 4, 0}, lastFrame());

        // The front-facing camera, id 1, is opened and previewing once the surface exists.
        surface((SurfaceView) screen.findViewById(R.id.preview_view), true);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        // No surface callback fires here, so the screen's own lifecycle has to release the camera
        // when it is destroyed.
        controller.pause().stop().destroy();
        assertNull(camera());

        results(() -> Robolectric.buildActivity(VideontryphoneTest.class).setup().get(), APP::getStateVEP);
    }

    @Test
    public void firmwareButtonFollowsTheZipOnTheCard() throws Exception {
        // A key file with no firmware zip beside it leaves the button disabled.
        file(KEY_FILE, "127.0.0.1\n");
        assertFalse(menu().get().findViewById(R.id.fw_update).isEnabled());

        java.io.File zip = file("/mnt/ext_sd/vimar_firmware_2.zip", "zip");
        FuntionalTest menu = menu().get();
        assertTrue(menu.findViewById(R.id.fw_update).isEnabled());
        menu.findViewById(R.id.fw_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reboot = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.vimar.broadcast.action.REBOOT_FIRMWARE_UPDATE", reboot.getAction());
        // The path in the broadcast starts at /ext_sd, without the /mnt prefix of the file on the
        // card.
        assertEquals("/ext_sd/vimar_firmware_2.zip", reboot.getStringExtra("file"));

        // The zip is removed after the dialog opens and before it is confirmed, so the file is
        // checked again on confirm. The result is a toast, and the broadcast count stays at one.
        menu.findViewById(R.id.fw_update).performClick();
        zip.delete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.fw_file_not_found), toast());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void settersClampAndCutTheirValues() {
        VimarApiDoorEntry api = new VimarApiDoorEntry();
        // 12 is clamped to 8.
        api.setVolFI(12);
        assertArrayEquals(new byte[] {DEV, 63, 1, 8}, lastFrame());
        // -3 is clamped to 0.
        api.setVolSound(-3);
        assertArrayEquals(new byte[] {DEV, 69, 1, 0}, lastFrame());
        // 300 is cut to one byte, 300 & 0xFF = 44, while -1 is sent as 0xFF.
        api.setVcCmd(300, -1, (byte) 5);
        assertArrayEquals(new byte[] {DEV, 6, 3, 44, -1, 5}, lastFrame());
        api.setTlcOn((byte) 0, (byte) 9);
        assertArrayEquals(new byte[] {DEV, 10, 2, 0, 9}, lastFrame());
    }

    @Test
    public void gettersDecodeTheUnitsReply() {
        VimarApiDoorEntry api = new VimarApiDoorEntry();
        // Each setter's frame acts as the unit's reply, so the matching getter reads the value
        // back; setVolSound(12) reads back as 8 after clamping.
        api.setMute(true);
        assertEquals(1, api.getMute());
        api.setAudioOnOff(true);
        assertTrue(api.getAudioOnOff());
        api.setSoundOutDoorOnOff(true);
        assertTrue(api.getSoundOutDoorOnOff());
        api.setVolFI_UpDown(5);
        assertEquals(5, api.getVolFI());
        api.setVolFE(5);
        assertEquals(5, api.getVolFE());
        api.setVolSound(12);
        assertEquals(8, api.getVolSound());
        api.setIdnComStop();
        assertTrue(api.getIdnComStop());
        api.setTlcOn((byte) 0, (byte) 9);
        assertTrue(api.getTlcOn());
        ShadowVimarApiDoorEntry.unitSets(90, (byte) 0, (byte) 10);
        assertEquals(10, api.getDoorStatus());
        ShadowVimarApiDoorEntry.unitSets(1, (byte) 0, (byte) 0, (byte) 7, (byte) 8, (byte) 9);
        assertArrayEquals(new byte[] {7, 8, 9}, api.getIdnDevType());

        // Each code pairs with the type at the same index. Any unlisted code, such as 13, gives
        // BAD_VALUES.
        byte[] codes = {(byte) 0xFE, (byte) 0xFF, 7, 0, 13};
        int[] types = {VimarApiDoorEntry.BUSY, VimarApiDoorEntry.COMMUNICATION_END,
                VimarApiDoorEntry.INTERCOM_VIDEO_CALL, VimarApiDoorEntry.VIDEO_DOOR_ENTRY_CALL, VimarApiDoorEntry.BAD_VALUES};
        for (int i = 0; i < codes.length; i++) {
            ShadowVimarApiDoorEntry.unitSets(3, codes[i]);
            // id_dest is set to 1 first to show that each read overwrites it with 0xFE.
            api.id_dest = 1;
            assertEquals(types[i], api.getIdnComType());
            assertEquals((byte) 0xFE, api.id_dest);
        }
    }

    @Test
    public void gettersWithoutReplyGiveBadValues() {
        // With no reply stored, int getters give BAD_VALUES, getUserAbsent gives 0, the boolean
        // getters give false and the device-type getter gives null.
        VimarApiDoorEntry api = new VimarApiDoorEntry();
        assertEquals(VimarApiDoorEntry.BAD_VALUES, api.getVolFE());
        assertEquals(VimarApiDoorEntry.BAD_VALUES, api.getDoorStatus());
        assertEquals(VimarApiDoorEntry.BAD_VALUES, api.getIdnComType());
        assertEquals(0, api.getUserAbsent());
        assertFalse(api.getIntCall());
        assertFalse(api.getIdnComStop());
        assertNull(api.getIdnDevType());
    }

    @Test
    public void levelsPathsAndDeviceInfoReachTheUnit() {
        Device.mac = "00:11:22:33:44:55";
        Device.serial = "PRO000000000000000001";
        VimarApiDoorEntry api = new VimarApiDoorEntry();
        // Switching the LEDs on puts LED_R at 255, while the blue level is set on its own.
        api.switchLeds(true);
        api.setBlueLedLevel(3);
        assertEquals(255, (int) ShadowVimarApiDoorEntry.levels.get("LED_R"));
        assertEquals(3, (int) ShadowVimarApiDoorEntry.levels.get("LED_B"));
        api.setVideoColor(7);
        assertEquals(7, (int) ShadowVimarApiDoorEntry.levels.get("VIDEO_V_GAIN"));
        assertEquals(7, api.getVideoColor());
        api.setVideoBrightness(40);
        assertEquals(40, api.getVideoBrightness());
        api.SetSpkVolume(6);
        assertEquals(6, (int) ShadowVimarApiDoorEntry.levels.get("SPK_VOLUME"));
        api.setWatchdogEnable(true);
        assertEquals(1, (int) ShadowVimarApiDoorEntry.levels.get("WATCHDOG"));
        // The sound paths land in the Device stub's map: ROOM on, AXO1 off.
        api.soundPathToRoomOn();
        api.setSoundPathToEntryphone(false);
        assertEquals(1, (int) Device.soundPaths.get("ROOM"));
        assertEquals(0, (int) Device.soundPaths.get("AXO1"));
        // MAC address and serial number come straight from the Device stub.
        assertEquals("00:11:22:33:44:55", api.getMacAddress());
        assertEquals("PRO000000000000000001", api.getSerialNumber());
    }

    @Test
    public void rebootsAreBroadcast() {
        VimarApiDoorEntry api = new VimarApiDoorEntry();
        api.reboot(RuntimeEnvironment.getApplication());
        // With a null file, the reboot broadcast carries the default path
        // /ext_sd/vimar_firmware.zip.
        api.rebootForFwUpdate(RuntimeEnvironment.getApplication(), null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.vimar.broadcast.action.REBOOT_NORMAL", sent.get(0).getAction());
        assertEquals("/ext_sd/vimar_firmware.zip", sent.get(1).getStringExtra("file"));
    }

    @Test
    public void hexHelpers() {
        // Two hex digits make one byte, in either case. An odd trailing digit is dropped ("abc"
        // gives one byte), and empty input gives null.
        assertArrayEquals(new byte[] {0x0A, -1}, VimarApiDoorEntry.hexToByteArray("0aFF"));
        assertArrayEquals(new byte[] {(byte) 0xAB}, VimarApiDoorEntry.hexToByteArray("abc"));
        assertNull(VimarApiDoorEntry.hexToByteArray(""));
        // Output is lowercase, and an empty array gives null.
        assertEquals("0aff", VimarApiDoorEntry.byteArrayToHex(new byte[] {0x0A, -1}));
        assertNull(VimarApiDoorEntry.byteArrayToHex(new byte[0]));
    }
}
