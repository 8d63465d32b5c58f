/*
 * Holds process-wide static state for the functional test app: network ports and the server
 * address, the device serial and MAC, the current test mode, storage paths, the order of test
 * screens and one result flag per tested feature. Test activities write their verdict through the
 * setters, and getSTATE reports the overall outcome. Nothing here is synchronized; ConfirmSN reads
 * SNNum, MacAdd and sInfo from a background thread.
 */
package com.android.avantis.common;

import android.app.Application;
import android.content.Context;

import com.android.avantis.FuntionalTest.ButtonTest;
import com.android.avantis.FuntionalTest.DMBTest;
import com.android.avantis.FuntionalTest.DVBTTest;
import com.android.avantis.FuntionalTest.FuntionalTest;
import com.android.avantis.FuntionalTest.HDMITest;
import com.android.avantis.FuntionalTest.LCDTest;
import com.android.avantis.FuntionalTest.MicTest;
import com.android.avantis.FuntionalTest.OtgTest;
import com.android.avantis.FuntionalTest.SoundTest;
import com.android.avantis.FuntionalTest.USBTest;
import com.android.avantis.FuntionalTest.WifiTest;

import java.io.IOException;
import java.net.Socket;

public class APP extends Application{
    final public static int SERVER_PORT = 4000;
    final public static String ACTION_ABLE_AUTOEXE = "action_functionalTest_able_autoexe";
    final public static String ACTION_DISABLE_AUTOEXE = "action_functionalTest_disable_autoexe";

    /**
     * Values for TEST_STATE; SHELF shares the value 2 with MENUAL_TEST.
     */
    final public static int AUTO_TEST = 1;
    final public static int MENUAL_TEST = 2;
    final public static int SHELF = 2;
    /**
     * SUCCESS (1) and FAIL (0) are the verdicts the test screens store in the state fields below.
     */
    final public static int SUCCESS = 1;
    final public static int FAIL = 0;
    final static public int VIMAR_PORT = 4000;
    /**
     * Host used by SendMessage, which connects to it on port 2000, the same number as
     * ALESSI_WPORT.
     */
    public static String address = "192.168.0.122";

    public static Context con;

    final public static int ALESSI_WPORT = 2000;
    final public static int ALESSI_RPORT = 3000;

    public static String SNNum;
    public static String MacAdd;

    /**
     * Starts at 0, which matches neither AUTO_TEST nor MENUAL_TEST, so code comparing against both
     * takes neither branch until a mode is set.
     */
    public static int TEST_STATE = 0;

    final public static String EMMC_PATH = "/mnt/ext_sd";
    final public static String EMMC_RECOVERY_PATH = "/ext_sd";
    final public static String FW_PREFIX = "vimar_firmware";
    final public static String FW_EXTENSION = ".zip";
    public final static String KEYAPK_EMMC_URI = "/mnt/ext_sd/rhdwkddidtksxnf554.apk";
    public final static String KEYAPK_SDCARD_URI = "/mnt/sdcard/rhdwkddidtksxnf554.apk";
    public final static String KEYAPK_USB_URI = "/mnt/ext_usb/rhdwkddidtksxnf554.apk";

    /**
     * Eleven screens at indices 0 to 10; WifiTest reads the entry at pMIC to pick its next screen
     * in auto mode.
     */
    final public static Class<?>[] TEST_ORDER = new Class<?>[]{
            USBTest.class, OtgTest.class, LCDTest.class, DMBTest.class,
            SoundTest.class, ButtonTest.class, WifiTest.class, MicTest.class,
            FuntionalTest.class, HDMITest.class,  DVBTTest.class
    };
    /**
     * Index names for result slots and TEST_ORDER; for example pDMB is 3 and TEST_ORDER[3] is
     * DMBTest.class.
     */
    final public static int pUSBTest = 0;
    final public static int pOTGTest = 1;
    final public static int pLCD = 2;
    final public static int pDMB = 3;
    final public static int pSOUND = 4;
    final public static int pBUTTON = 5;
    final public static int pCAMERA = 6;
    final public static int pWIFI = 7;
    final public static int pMIC = 8;
    final public static int pHDMITest = 9;
    final public static int pDVBT = 10;
    final public static int pISDBT = 11;


    /**
     * Each feature's result starts at 2, meaning no verdict yet, until a test stores SUCCESS or
     * FAIL.
     */
    private static int stateVEP = 2;
    private static int stateLCD = 2;
    private static int stateUSB = 2;
    private static int stateOTG = 2;
    private static int stateBUTTON = 2;
    private static int stateCAMERA = 2;
    private static int stateSOUND = 2;
    private static int stateWIFI = 2;
    private static int stateDMB = 2;
    private static int stateDBVT = 2;
    private static int stateISDBT = 2;
    private static int stateRECORD = 2;
    private static int stateHDMI = 2;
    private static int statePOINTER = 2;
    /**
     * Shared server settings; ConfirmSN takes its host from here, and WifiTest takes its test
     * address when WifiTest is loaded.
     */
    public static ServerInfo sInfo = new ServerInfo();

    public static int getStateVEP() {
        return stateVEP;
    }

    public static void setStateVEP(int stateVEP) {
        APP.stateVEP = stateVEP;
    }

    public static int getStateLCD() {
        return stateLCD;
    }

    public static void setStateLCD(int stateLCD) {
        APP.stateLCD = stateLCD;
    }

    public static int getStateBUTTON() {
        return stateBUTTON;
    }

    public static void setStateBUTTON(int stateBUTTON) {
        APP.stateBUTTON = stateBUTTON;
    }

    public static int getStateSOUND() {
        return stateSOUND;
    }

    public static void setStateSOUND(int stateSOUND) {
        APP.stateSOUND = stateSOUND;
    }

    public static int getStateWIFI() {
        return stateWIFI;
    }

    public static void setStateWIFI(int stateWIFI) {
        APP.stateWIFI = stateWIFI;
    }

    public static int getStateDMB() {
        return stateDMB;
    }

    public static int getStateDBVT() {
        return stateDBVT;
    }

    public static int getStateISDBT() {
        return stateISDBT;
    }

    public static void setStateDMB(int stateDMB) {
        APP.stateDMB = stateDMB;
    }

    public static void setStateDBVT(int stateDBVT) { APP.stateDBVT = stateDBVT; }

    public static void setStateISDBT(int stateISDBT) {
        APP.stateISDBT = stateISDBT;
    }

    public static int getStateRECORD() {
        return stateRECORD;
    }

    public static void setStateRECORD(int stateRECORD) {
        APP.stateRECORD = stateRECORD;
    }

    public static int getStateCAMERA() {
        return stateCAMERA;
    }

    public static void setStateCAMERA(int stateCAMERA) {
        APP.stateCAMERA = stateCAMERA;
    }

    public static int getStateUSB() {
        return stateUSB;
    }

    public static void setStateUSB(int stateUSB) {
        APP.stateUSB = stateUSB;
    }

    public static int getStateHDMI() {
        return stateHDMI;
    }

    public static void setStateHDMI(int stateHDMI) {
        APP.stateHDMI = stateHDMI;
    }

    public static int getStateOTG() {
        return stateOTG;
    }

    public static void setStateOTG(int stateOTG) {
        APP.stateOTG = stateOTG;
    }

    public static int getStatePOINTER() {
        return statePOINTER;
    }

    public static void setStatePOINTER(int statePOINTER) {APP.statePOINTER = statePOINTER; }

    /**
     * True only if all fourteen result fields equal SUCCESS; a single FAIL, or a field still at 2
     * because its test never ran, makes it false.
     */
    public static boolean getSTATE(){
        return stateVEP == SUCCESS && stateUSB == SUCCESS &&
                stateLCD == SUCCESS &&
                stateBUTTON == SUCCESS && stateOTG == SUCCESS && stateSOUND == SUCCESS
                && stateCAMERA == SUCCESS && stateWIFI == SUCCESS &&
                stateDMB == SUCCESS && stateDBVT == SUCCESS && stateISDBT == SUCCESS &&
                stateHDMI == SUCCESS && stateRECORD == SUCCESS && statePOINTER == SUCCESS;
    }

    /** Closes a connection to the factory server, if one was opened. */
    public static void closeSocket(Socket socket) {
        // A failure to close is printed and not rethrown, so callers can use this inside finally
        // blocks.
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
