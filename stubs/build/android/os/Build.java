/*
 * Stand-in, compile time only: the device firmware's android.os.Build has BOOTMODE, which
 * Android's does not. javac inlines the constant; this file is never compiled, so at run time the
 * host's own Build (DISPLAY and the rest) is the one loaded.
 */
package android.os;

public class Build {
    /** Where the device booted from: "EMMC" (internal memory) or "SDCARD". */
    public static final String BOOTMODE = "EMMC";

    public static String DISPLAY;
}
