/*
 * Wraps one SSID; getSSID maps null or "" to "" without storing it.
 */
package com.fenrolin.wifi.bean;

import android.text.TextUtils;

public class WifiBean {

    private String SSID;

    public String getSSID() {
        return TextUtils.isEmpty(SSID) ? "" : SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
