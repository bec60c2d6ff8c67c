/*
 * Writes debug-level messages under one fixed tag, and only while the app's DEBUG flag is on.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.util.Log;

import com.fenrolin.wifi.service.Contants;

public class LogUtil {
    private static final String TAG = "fenrolin";

    /**
     * 调试模式下打印日志
     */
    public static void log(String msg) {
        if (Contants.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
