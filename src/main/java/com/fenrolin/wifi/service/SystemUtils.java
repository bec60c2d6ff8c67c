/*
 * Checks whether a process with the given name appears in ActivityManager's running-process list.
 */
package com.fenrolin.wifi.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    public static boolean isAPPALive(Context context, String processName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo rai : list) {
            // The match is exact and case-sensitive; processName must not be null, since equals is
            // called on it.
            if (processName.equals(rai.processName)) {
                return true;
            }
        }
        return false;
    }
}
