/*
 * Stand-in for the device library sn_jni (SNApp's natives): writes go to the device memory of
 * Device and reads give them back.
 */
package com.android.avantis.stubs;

import com.android.fusion.SNApp.SNApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(SNApp.class)
public class ShadowSNApp extends ShadowActivity {

    @Implementation
    protected String READ_VTS10_HW_VER() {
        return Device.hwVersion;
    }

    @Implementation
    protected int WRITE_VTS10_HW_VER(String version) {
        Device.hwVersion = version;
        return 0;
    }

    @Implementation
    protected int write_mac_address(String mac) {
        Device.mac = mac;
        return 0;
    }

    @Implementation
    protected String read_mac_address() {
        return Device.mac;
    }

    @Implementation
    protected static int write_serialnumber(String serial) {
        Device.serial = serial;
        return 0;
    }

    @Implementation
    protected static String read_serialnumber() {
        return Device.serial;
    }
}
