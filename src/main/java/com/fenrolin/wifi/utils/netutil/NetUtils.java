/*
 * Answers connectivity questions from the active network reported by ConnectivityManager; both
 * checks go through getActiveInfo.
 */
package com.fenrolin.wifi.utils.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * 是否已联网
     */
    public static boolean checkNet(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络是否为wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Only the network type is checked, so a Wi-Fi network that is not yet connected still
        // counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
