/*
 * Tests what the menu shows and when it closes, driven only by the key file, the Device stub,
 * APP's stored results and the installed packages. The first test fills all of these and checks
 * each one on screen. The other two cover a missing or empty key file and unmounted storage.
 */
package com.android.avantis.FuntionalTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.android.avantis.common.APP;
import com.android.avantis.stubs.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class MenuTest extends AppTest {

    @Test
    public void menuShowsTheDeviceTheResultsAndTheInstalledPlayers() throws Exception {
        // The key file's first line is the server address and its second is the Wi-Fi test page.
        file(KEY_FILE, "127.0.0.1\nhttp://127.0.0.1/wifi\n");
        Device.mac = "00:11:22:33:44:55";
        Device.serial = "PRO000000000000000001";
        APP.setStateUSB(APP.SUCCESS);
        APP.setStateLCD(APP.FAIL);
        // 2 is neither FAIL nor SUCCESS, so the HDMI button must be neither red nor blue.
        APP.setStateHDMI(2);
        // With only the DVB-T sample player installed, only its button shows; the DMB and ISDB-T
        // buttons are gone.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.telechips.android.dvbt.samples";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);

        FuntionalTest menu = menu().get();

        assertEquals(2, APP.TEST_STATE);
        assertEquals("127.0.0.1", APP.sInfo.getUrl());
        // The key file holds no port, so 4000 is the port the menu sets.
        assertEquals(4000, APP.sInfo.getPort());
        assertEquals("http://127.0.0.1/wifi", APP.sInfo.getWifiTestAddress());
        assertEquals("00:11:22:33:44:55", text(menu, R.id.tv_mac_address));
        assertEquals("PRO000000000000000001", text(menu, R.id.tv_sn_address));
        assertEquals(Build.DISPLAY, text(menu, R.id.fw_version_value));
        // A passed result colours its button blue, and a failed one red.
        assertEquals(Color.BLUE, ((Button) menu.findViewById(R.id.bt_UsbTest)).getCurrentTextColor());
        assertEquals(Color.RED, ((Button) menu.findViewById(R.id.bt_LcdTest)).getCurrentTextColor());
        int untested = ((Button) menu.findViewById(R.id.bt_hdmi_test)).getCurrentTextColor();
        assertNotEquals(Color.BLUE, untested);
        assertNotEquals(Color.RED, untested);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bt_DBVTTest).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.bt_DMBTest).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.bt_isbtTest).getVisibility());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void noKeyFileOrNoStorageToastsAndFinishes() {
        // With no key file, the menu toasts the error and finishes. Unmounted storage finishes it
        // as well.
        FuntionalTest menu = menu().get();
        assertEquals(string(R.string.not_file_error), toast());
        assertTrue(menu.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        menu = menu().get();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void emptyKeyFileWarnsAndKeepsTheMenu() throws Exception {
        // An empty key file only warns; the menu stays open.
        file(KEY_FILE, "");
        FuntionalTest menu = menu().get();
        assertEquals("Fail : Not Server Address in SDcard", toast());
        assertFalse(menu.isFinishing());
    }
}
