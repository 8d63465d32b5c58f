package com.android.avantis.common;

/**
 * The factory server as the key file on the SD card gives it: its address (line 1), the port
 * the serial-number write uses, and the page the Wi-Fi test loads (line 2).
 */
public class ServerInfo {
    private String url;
    private int port;
    private String wifiTestAddress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getWifiTestAddress() {
        return wifiTestAddress;
    }

    public void setWifiTestAddress(String wifiTestAddress) {
        this.wifiTestAddress = wifiTestAddress;
    }
}
