/*
 * Thin static wrappers over the WifiManager that callers pass in: enabling wifi, reading scan
 * results and the current network name, disconnecting, and joining a network. The security label
 * from getEncrypt is the value connectWifi expects, so a scan result can be classified and then
 * joined with a password. Every method uses only its arguments and keeps no state.
 */
package com.fenrolin.wifi.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers on the given WifiManager. Security schemes are "NOPWD" (open), "WEP" and "WPA".
 */
public class MyWifiManager {

    /**
     * 打开wifi(已打开则不变)
     */
    public static void openWifi(WifiManager wifiManager) {
        // setWifiEnabled is called only when wifi is off, so an already-on radio is left alone.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * wifi是否已打开
     */
    public static boolean isopenWifi(WifiManager wifiManager) {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 扫描结果，没有时返回空列表
     */
    public static List<ScanResult> getWifiList(WifiManager wifiManager) {
        List<ScanResult> list = wifiManager.getScanResults();
        // Callers can iterate the result without a null check.
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /**
     * 加密方式：开放网络为"NOPWD"，否则为"WEP"或"WPA"(含WPA2/WPA3)
     */
    public static String getEncrypt(WifiManager wifiManager, ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        // Order matters: WEP is tested first. For example "[WPA2-PSK-CCMP][ESS]" contains "WPA"
        // and gives "WPA", "[RSN-SAE-CCMP][ESS]" gives "WPA", and "[ESS]" alone gives "NOPWD".
        if (capabilities.contains("WEP")) {
            return "WEP";
        } else if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
            return "WPA";
        }
        return "NOPWD";
    }

    /**
     * 当前连接的wifi名(去掉引号)
     */
    public static String getWiFiName(WifiManager wifiManager) {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // getSSID wraps names in double quotes, so "\"Home\"" becomes Home. The length check keeps
        // a lone quote, which both starts and ends with a quote, from reaching substring(1, 0),
        // which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 断开当前连接
     */
    public static void disconnectNetwork(WifiManager wifiManager) {
        wifiManager.disconnect();
    }

    /**
     * 按加密方式生成配置，添加并连接
     */
    public static void connectWifi(WifiManager wifiManager, String ssid, String password, String encrypt) {
        WifiConfiguration config = new WifiConfiguration();
        // Configured SSIDs of text names must carry surrounding double quotes.
        config.SSID = "\"" + ssid + "\"";
        if ("WEP".equals(encrypt)) {
            // A quoted key is read as ASCII text rather than hex; slot 0 is both stored and used
            // for sending.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // WEP uses no key management, and both open and shared authentication are allowed.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if ("WPA".equals(encrypt)) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any other label, including "NOPWD", is joined as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork returns the new network's id; enableNetwork with true asks the system to
        // connect to it now.
        int netId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(netId, true);
    }
}
