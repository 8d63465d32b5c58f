/*
 * Declares native methods that read and write a hardware version, MAC address and serial number;
 * the static block loads their library sn_jni when the class initializes.
 */
package com.android.fusion.SNApp;

import android.app.Activity;

public class SNApp extends Activity {

    public static final String TAG = "SNApp";

    public native String READ_VTS10_HW_VER();
    public native int WRITE_VTS10_HW_VER(String hwVersion);

    public native int write_mac_address(String mac);
    public native String read_mac_address();

    public static native int write_serialnumber(String serial);
    public static native String read_serialnumber();

    static{
        try{
            // A failed load is only printed, and later native calls then throw
            // UnsatisfiedLinkError.
            System.loadLibrary("sn_jni");
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
    }
}
