/*
 * Tests each test screen as reached from the menu, plus the menu's own exit paths and the Wi-Fi
 * helper. Most tests open a screen through open(), which needs the key file, check what the screen
 * starts, sends or shows, and then run results() on fresh copies for the fail, success and menu
 * buttons. Media events reach the screens as broadcasts followed by a looper idle, and back
 * presses go through back(), which expects exactly one menu intent. All tests share static APP
 * state and the file system, which AppTest resets before each test and cleans up after it.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.android.avantis.common.APP;
import com.android.avantis.common.WifiConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class ScreensTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the menu and presses a test's button; returns the screen it starts, created and resumed. */
    <T extends Activity> T open(int button, Class<T> screen) throws Exception {
        // Without the key file the menu finishes at once, and its buttons would lead nowhere.
        file(KEY_FILE, "127.0.0.1\nhttp://127.0.0.1/wifi\n");
        FuntionalTest menu = menu().get();
        menu.findViewById(button).performClick();
        Intent intent = next(menu);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the menu's own intent, so any extras the menu adds reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> Supplier<T> fresh(Class<T> screen) {
        // Builds the screen without passing through the menu; used where only the result buttons
        // are checked.
        return () -> Robolectric.buildActivity(screen).setup().get();
    }

    static String startedComponent(Activity activity) {
        Intent started = next(activity);
        // Formatted as package/class, for example
        // com.android.gallery3d/com.android.gallery3d.app.Gallery.
        return started.getComponent().getPackageName() + "/" + started.getComponent().getClassName();
    }

    static void mounted(Activity activity, String path) {
        // The looper must idle after the broadcast for the screen's registered receiver to run.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases back; the screen opens the menu once and finishes. */
    static void back(Activity screen) {
        // Clears earlier intents so that the checks below count only what back starts.
        while (next(screen) != null)
            ;
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(FuntionalTest.class.getName(), next(screen).getComponent().getClassName());
        assertNull(next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuEndsWhenTheCardIsPulledOut() throws Exception {
        file(KEY_FILE, "127.0.0.1\n");
        // The menu goes through a full stop and restart first, so its removal receiver must still
        // work after that cycle.
        FuntionalTest menu = menu().pause().stop().restart().start().resume().get();
        // Pulling the card toasts the same error as a missing key file and closes the menu.
        menu.sendBroadcast(new Intent("android.intent.action.MEDIA_BAD_REMOVAL", Uri.parse("file:///mnt/ext_sd")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.not_file_error), toast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void exitToAndroidSwitchesHome() throws Exception {
        file(KEY_FILE, "127.0.0.1\n");
        FuntionalTest menu = menu().get();
        menu.findViewById(R.id.exit_to_android).performClick();
        assertEquals("it.velreria.vimar.intent.action.SWITCH_HOME",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), "use_default_home"));
        Intent home = next(menu);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void usbTestListsTheStickOnMount() throws Exception {
        // A plain file where the stick's folder should be makes the screen report no stick. It is
        // deleted so that a folder can be made there next.
        file("/mnt/ext_usb", "not a folder");
        USBTest screen = open(R.id.bt_UsbTest, USBTest.class);
        mounted(screen, "/mnt/ext_usb");
        assertEquals(string(R.string.usb_test_checked_no), text(screen, R.id.usb_test_guide));
        new java.io.File("/mnt/ext_usb").delete();

        // With one file in the folder, the guide reports success and the list shows that file
        // under its title.
        file("/mnt/ext_usb/song.mp3", "");
        mounted(screen, "/mnt/ext_usb");
        assertEquals(string(R.string.usb_test_checked_ok), text(screen, R.id.usb_test_guide));
        assertEquals(string(R.string.usb_test_listtitle) + "\nsong.mp3", text(screen, R.id.usb_fileList));
        press(screen, R.string.startGallery);
        assertEquals("com.android.gallery3d/com.android.gallery3d.app.Gallery", startedComponent(screen));
        back(screen);
        screen.finish(); // as the system does on back's release, past the screen's own finish
        results(fresh(USBTest.class), APP::getStateUSB);

        // The SD-card button on the menu opens the same USB screen.
        FuntionalTest menu = menu().get();
        press(menu, R.string.sdcard_test);
        assertEquals(USBTest.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void otgTestListsTheDiskAndHoldsAutoexe() throws Exception {
        // The disk's file exists before the screen opens, so the mount broadcast finds it.
        file("/sdcard/scsi_sda1/movie.avi", "");
        file(KEY_FILE, "127.0.0.1\n");
        FuntionalTest menu = menu().get();
        press(menu, R.string.otg_test);
        ActivityController<OtgTest> controller = Robolectric.buildActivity(OtgTest.class, next(menu)).setup();
        OtgTest screen = controller.get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Opening the screen disables autoexe, and pausing it enables autoexe again.
        assertEquals(APP.ACTION_DISABLE_AUTOEXE, sent.get(sent.size() - 1).getAction());
        mounted(screen, "/sdcard/scsi_sda1");
        assertEquals(string(R.string.otg_test_checked_ok), text(screen, R.id.otg_test_guide));
        assertEquals(string(R.string.otg_test_listtitle) + "\nmovie.avi", text(screen, R.id.otg_fileList));
        press(screen, R.string.startGallery);
        assertEquals("com.cooliris.media/com.cooliris.media.Gallery", startedComponent(screen));
        controller.pause();
        assertEquals(APP.ACTION_ABLE_AUTOEXE, sent.get(sent.size() - 1).getAction());
        controller.stop().destroy();
        // After destroy, the screen's mount receiver is no longer registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard/scsi_sda1")))
                .contains(screen.mReceiver));
        results(fresh(OtgTest.class), APP::getStateOTG);
    }

    @Test
    public void lcdTestShowsSixColoursThenStepsTheBacklight() throws Exception {
        LCDTest screen = open(R.id.bt_LcdTest, LCDTest.class);
        View colour = screen.findViewById(R.id.ll_lcdtest);
        // ARGB values in tap order: red, green, blue, white, black, magenta. The layout with the
        // results is shown only on the last colour.
        int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000, 0xffff00ff};
        for (int i = 0; i < colours.length; i++) {
            if (i > 0)
                colour.performClick();
            assertEquals(colours[i], ((ColorDrawable) colour.getBackground()).getColor());
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.ll_lcd_menu).getVisibility());
        }
        // After the last colour the backlight steps down every 800 ms and then returns to 90. The
        // window brightness is the level over 100, so 47 gives 0.47, and the guide reads
        // "brightness : 47 / 90".
        for (int level : new int[] {90, 82, 65, 47, 23, 12, 90}) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("brightness : " + level + " / 90", text(screen, R.id.tv_lcdtest_guide));
            assertEquals(level / 100f, screen.getWindow().getAttributes().screenBrightness, 0.001);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        // A screen left in the middle of the steps must have no step messages still pending on its
        // handler.
        ActivityController<LCDTest> left = Robolectric.buildActivity(LCDTest.class).setup();
        for (int i = 1; i < colours.length; i++)
            left.get().findViewById(R.id.ll_lcdtest).performClick();
        left.pause().stop().destroy();
        assertFalse(left.get().mHandler.hasMessages(0));
        // Each fresh screen is tapped to the last colour first, so the result buttons are visible
        // when results() looks for them by text.
        results(() -> {
            LCDTest tapped = fresh(LCDTest.class).get();
            for (int i = 1; i < colours.length; i++)
                tapped.findViewById(R.id.ll_lcdtest).performClick();
            return tapped;
        }, APP::getStateLCD);
    }

    @Test
    public void buttonTestFlipsEachVolumeKeysIcon() throws Exception {
        ButtonTest screen = open(R.id.bt_BtnTest, ButtonTest.class);
        int[] icons = {android.R.drawable.ic_lock_silent_mode_off, android.R.drawable.ic_lock_silent_mode};
        // Each VOLUME_UP flips only its own icon, on and then off; VOLUME_DOWN then flips its own
        // icon without touching the first.
        for (int icon : icons) {
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertEquals(icon, shadowOf(screen.findViewById(R.id.iv_VolUp).getBackground()).getCreatedFromResId());
        }
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(icons[0], shadowOf(screen.findViewById(R.id.iv_VolDown).getBackground()).getCreatedFromResId());
        assertEquals(icons[1], shadowOf(screen.findViewById(R.id.iv_VolUp).getBackground()).getCreatedFromResId());
        results(fresh(ButtonTest.class), APP::getStateBUTTON);
    }

    @Test
    public void broadcastTestsOpenTheirGuideAndPlayer() throws Exception {
        // Each row gives the menu button, the screen, its guide, the guide's next button, the
        // player it starts and the getter for its result.
        Object[][] tests = {
                {R.id.bt_DMBTest, DMBTest.class, DMBTestGuide.class, R.id.bt_dmbguide_next,
                        "com.telechips.android.tdmb.samples/com.telechips.android.tdmb.samples.AvantisDMBPlayer",
                        (Supplier<Integer>) APP::getStateDMB},
                {R.id.bt_DBVTTest, DVBTTest.class, DVBTTestGuide.class, R.id.bt_dvbtguide_next,
                        "com.telechips.android.dvbt.samples/com.telechips.android.dvbt.samples.AvantisDVBTPlayer",
                        (Supplier<Integer>) APP::getStateDBVT},
                {R.id.bt_isbtTest, ISDBTTest.class, ISDBTTestGuide.class, R.id.bt_isdbtguide_next,
                        "com.telechips.android.isdbt.samples/com.telechips.android.isdbt.samples.SampleISDBTPlayer",
                        (Supplier<Integer>) APP::getStateISDBT}};
        for (Object[] test : tests) {
            Activity screen = open((Integer) test[0], (Class<? extends Activity>) test[1]);
            Intent guideIntent = next(screen);
            assertEquals(((Class<?>) test[2]).getName(), guideIntent.getComponent().getClassName());
            Activity guide = Robolectric.buildActivity((Class<? extends Activity>) test[2], guideIntent).setup().get();
            // output_mode is set to 1 first, so the test can see the guide's next button set it
            // back to 0.
            Settings.System.putInt(app().getContentResolver(), "output_mode", 1);
            guide.findViewById((Integer) test[3]).performClick();
            assertEquals(0, Settings.System.getInt(app().getContentResolver(), "output_mode"));
            assertEquals(test[4], startedComponent(guide));
            Supplier<Integer> result = (Supplier<Integer>) test[5];
            results(fresh((Class<? extends Activity>) test[1]), result::get);
            // Clears the key file and its folders between rows, so each row starts from an empty
            // device.
            removeWhatWasMade();
        }
    }

    @Test
    public void wifiTestOpensEthernetSettingsAndLoadsTheKeyFilesPage() throws Exception {
        WifiTest screen = open(R.id.bt_WiFiTest, WifiTest.class);
        // Opening the screen starts the Ethernet settings and loads the page from the key file's
        // second line.
        assertEquals("com.android.settings/com.android.settings.ethernet.EthernetSettings", startedComponent(screen));
        WebView web = (WebView) screen.findViewById(R.id.wifi_webb);
        assertEquals("http://127.0.0.1/wifi", shadowOf(web).getLastLoadedUrl());
        StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answer.append("proceed"); }
            public void cancel() { answer.append("cancel"); }
        };
        SslCertificate certificate = new SslCertificate("127.0.0.1", "127.0.0.1", "", "");
        // On an untrusted certificate the page load is cancelled, never allowed to proceed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1/"));
        assertEquals("cancel", answer.toString());
        results(fresh(WifiTest.class), APP::getStateWIFI);
    }

    @Test
    public void cameraTestPreviewsWhileTheSurfaceLives() throws Exception {
        cameras();
        CameraTest screen = open(R.id.bt_cmr_test, CameraTest.class);
        surface((SurfaceView) screen.findViewById(R.id.surface), true);
        // The front-facing camera, id 1, is opened and previewing while the surface exists.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        // Destroying the surface releases the camera.
        surface((SurfaceView) screen.findViewById(R.id.surface), false);
        assertNull(camera());
        results(fresh(CameraTest.class), APP::getStateCAMERA);
    }

    @Test
    public void hdmiTestTurnsTheOutputOnAndTheToggleFollows() throws Exception {
        HDMITest screen = open(R.id.bt_hdmi_test, HDMITest.class);
        ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.hdmi_Switch);
        // Opening the screen turns output_mode on and checks the toggle. Each click flips the
        // setting between 0 and 1.
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), "output_mode"));
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), "output_mode"));
        toggle.performClick();
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), "output_mode"));
        results(fresh(HDMITest.class), APP::getStateHDMI);
    }

    @Test
    public void pointerTestOpensThePointerTool() throws Exception {
        PointerTest screen = open(R.id.bt_pointer_test, PointerTest.class);
        // The screen starts the pointer tool as soon as it opens, and back then returns to the
        // menu.
        assertEquals("com.android.development/com.android.development.PointerLocation", startedComponent(screen));
        back(screen);
        results(fresh(PointerTest.class), APP::getStatePOINTER);
    }

    @Test
    public void autoTestShowsItsLayout() {
        AutoTest screen = Robolectric.buildActivity(AutoTest.class).setup().get();
        assertEquals(string(R.string.app_name), text(screen, R.id.TextView01));
    }

    @Test
    public void wifiConnectAddsNetworksAndReadsTheConnection() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadow = shadowOf(wifi);
        ScanResult seen = new ScanResult();
        seen.SSID = "factory";
        shadow.setScanResults(Collections.singletonList(seen));
        WifiInfo info = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) shadowOf(info)).setMacAddress("02:00:00:00:00:01");
        shadow.setConnectionInfo(info);

        WifiConnect connect = new WifiConnect(app());
        assertEquals("factory", connect.ConnectedList().get(0).SSID);
        // Each added network gets an id above the one before it.
        int open = connect.ConnectOpen("line");
        int wpa = connect.ConnectWPA("office", "secret");
        assertTrue(open >= 0 && wpa > open);
        // The SSID and the key are stored wrapped in quotes.
        assertEquals("\"office\"", wifi.getConfiguredNetworks().get(1).SSID);
        assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(1).preSharedKey);
        connect.ConnectOpen("guest");
        WifiConfiguration guest = wifi.getConfiguredNetworks().get(2);
        // An open network carries no key and does not allow WPA_PSK.
        assertNull(guest.preSharedKey);
        assertFalse(guest.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        connect.wifilist_Log();
        assertEquals("02:00:00:00:00:01", connect.getMacAddress());

        // When the Wi-Fi manager refuses a network, the connect call returns -1.
        shadow.setAddNetworkFailure();
        assertEquals(-1, connect.ConnectWEP("lab", "key"));
    }

    @Test
    public void allPassedOnlyWhenEveryResultIsAPass() {
        // All fourteen results are set to 1; changing any one to 2 makes the overall state false.
        APP.setStateVEP(1); APP.setStateUSB(1); APP.setStateLCD(1); APP.setStateBUTTON(1); APP.setStateOTG(1);
        APP.setStateSOUND(1); APP.setStateCAMERA(1); APP.setStateWIFI(1); APP.setStateDMB(1); APP.setStateDBVT(1);
        APP.setStateISDBT(1); APP.setStateHDMI(1); APP.setStateRECORD(1); APP.setStatePOINTER(1);
        assertTrue(APP.getSTATE());
        APP.setStatePOINTER(2);
        assertFalse(APP.getSTATE());
    }
}
