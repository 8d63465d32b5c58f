/*
 * Wraps the system WifiManager to list scan results, join a network and log the current
 * connection. The constructor fetches the service, copies the scan results it already holds, and
 * then starts a new scan. Each Connect method builds a fresh WifiConfiguration with ConnectSSID,
 * sets its security fields, and hands it to enableNetwork. enableNetwork adds and enables that
 * configuration and returns the network ID or -1. wifilist_Log stores the connection info that
 * getMacAddress reads afterwards.
 */
package com.android.avantis.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Each Connect call starts from a new WifiConfiguration made by ConnectSSID, so no key, cipher or
 * protocol of an earlier call is carried over.
 */
public class WifiConnect {

    public WifiInfo wifiInfo;
    private WifiConfiguration wfc;
    public WifiManager wifi = null;

    private List<ScanResult> WifiConList = null;

    public WifiConnect(Context con) { 
        wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        // Read before startScan, so the list holds results of an earlier scan, and the scan
        // started next never reaches it.
        WifiConList = wifi.getScanResults();
        startScan();
    }

    public void startScan() {
        wifi.startScan();
    }

    public List<ScanResult> ConnectedList(){
        Log.d("d", "Wifi Count : " + WifiConList.size());
        for (int i = 0; i < WifiConList.size(); i++) {
            Log.d("d", WifiConList.get(i).SSID + "\t" + WifiConList.get(i).BSSID +
                    "\t" + WifiConList.get(i).frequency);
        }

        return WifiConList;
    }

    private void ConnectSSID(String ssid) {
        wfc = new WifiConfiguration();
        // WifiConfiguration takes a plain-text SSID inside double quotes, e.g. lab becomes "lab".
        wfc.SSID = "\"".concat(ssid).concat("\"");
        wfc.status = WifiConfiguration.Status.DISABLED;
        wfc.priority = 40;
    }

    private int enableNetwork() {
        // addNetwork returns -1 if the system rejects the configuration, and otherwise the new
        // network ID.
        int result = wifi.addNetwork(wfc);
        if (result != -1) {
            Log.d("d", "NetworkID : " + result);
            // Passing true asks the system to disable other networks. If enabling fails, the ID
            // (e.g. 5) is replaced by -1, so callers see one failure value for both steps.
            if (!wifi.enableNetwork(result, true)) {
                result = -1;
            }
        }
        return result;
    }

    public int ConnectOpen(String ssid) {

        ConnectSSID(ssid);
        // KeyMgmt.NONE sets no key management, so no key or passphrase is given for this network.
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wfc.allowedAuthAlgorithms.clear();
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        return enableNetwork();
    }

    public int ConnectWEP(String ssid, String pw) {
        ConnectSSID(ssid); // WEP 40 setting
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        // The quotes mark an ASCII WEP key, stored in slot 0, which wepTxKeyIndex then selects for
        // sending.
        wfc.wepKeys[0] = "\"".concat(pw).concat("\"");
        wfc.wepTxKeyIndex = 0;
        wfc.allowedAuthAlgorithms.clear();

        return enableNetwork();
    }

    public int ConnectWPA(String ssid, String pw) {
        ConnectSSID(ssid);
        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        // A quoted pre-shared key is taken as an ASCII passphrase rather than a hex key.
        wfc.preSharedKey = "\"".concat(pw).concat("\"");

        return enableNetwork();
    }

    public void wifilist_Log(){
        wifiInfo = wifi.getConnectionInfo();
        Log.w("d", "----------------------------------------------------------------------");
        Log.w("d", "Connect : " + wifiInfo.getSSID() );
        Log.w("d", "IPAddress : " + wifiInfo.getIpAddress());
        Log.w("d", "MAC : " + wifiInfo.getMacAddress());
        Log.w("d", "----------------------------------------------------------------------");
    }

    public String getMacAddress() {
        // Reads wifiInfo, which only wifilist_Log assigns, so that method must have run first.
        return wifiInfo.getMacAddress();
    }

    public boolean isWifiEnabled() {
        return wifi.isWifiEnabled();
    }

    public void close() {
        Log.d("AvantisFunctionTool", "**NetworkID REMOVED");
    }
}
