/*
 * Stores and reads a fixed set of app settings in one static SharedPreferences file. init must run
 * first to open the file by name in private mode; until then every setter does nothing and every
 * getter returns its fallback. Writes go through apply, so they are queued in the background
 * rather than finished when the setter returns. Booleans fall back to false, the speed and
 * strength strings to "0", the cached name to "Wifi", and the int to 0.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePManager {
    /**
     * Shared handle for every accessor, null until init runs; calling init again with another name
     * points all later reads and writes at that file instead.
     */
    private static SharedPreferences sp;
    /**
     * These key strings are what is persisted, so renaming one leaves values already saved under
     * the old key unreachable.
     */
    private static final String IS_READ_XIEYI = "IS_READ_XIEYI";
    private static final String Wifi_DownSpeed = "Wifi_DownSpeed";
    private static final String Wifi_UpSpeed = "Wifi_UpSpeed";
    private static final String WIFI_CACHED_NAME = "WIFI_CACHED_NAME";
    private static final String WIFI_QIANGDU = "WIFI_QIANGDU";
    private static final String WIFI_JIASU = "WIFI_JIASU";
    private static final String Single_QIANGDU = "Single_QIANGDU";
    private static final String IS_AGREE_LOCATION = "IS_AGREE_LOCATION";
    private static final String IS_WRITE_READ = "IS_WRITE_READ";





    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setIS_READ_XIEYI(boolean IS_READ_XIEYI) {

        // Because of this null guard, a value set before init is dropped, not saved later.
        if (sp != null)
            sp.edit().putBoolean(SharePManager.IS_READ_XIEYI, IS_READ_XIEYI).apply();
    }

    public static boolean getIS_READ_XIEYI() {
        if (sp != null)
            return sp.getBoolean(SharePManager.IS_READ_XIEYI, false);
        // The fallback equals the stored default, so a caller cannot tell a missing key from an
        // uninitialised store.
        return false;
    }

    public static void setWifi_DownSpeed(String Wifi_DownSpeed) {

        if (sp != null)
            sp.edit().putString(SharePManager.Wifi_DownSpeed, Wifi_DownSpeed).apply();
    }

    public static String getWifi_DownSpeed() {
        // Speeds are kept as strings, so a caller parsing a number gets "0" both when nothing was
        // saved and before init.
        if (sp != null)
            return sp.getString(SharePManager.Wifi_DownSpeed, "0");
        return "0";
    }





    public static void setWifi_UpSpeed(String Wifi_UpSpeed) {
        if (sp != null)
            sp.edit().putString(SharePManager.Wifi_UpSpeed, Wifi_UpSpeed).apply();
    }

    public static String getWifi_UpSpeed() {
        if (sp != null)
            return sp.getString(SharePManager.Wifi_UpSpeed, "0");
        return "0";
    }


    public static void setWIFI_CACHED_NAME(String WIFI_CACHED_NAME) {
        if (sp != null)
            sp.edit().putString(SharePManager.WIFI_CACHED_NAME, WIFI_CACHED_NAME).apply();
    }

    public static String getWIFI_CACHED_NAME() {
        // A missing name yields "Wifi" rather than an empty string or null.
        if (sp != null)
            return sp.getString(SharePManager.WIFI_CACHED_NAME, "Wifi");
        return "Wifi";
    }


    public static void setWIFI_QIANGDU(String WIFI_QIANGDU) {
        if (sp != null)
            sp.edit().putString(SharePManager.WIFI_QIANGDU, WIFI_QIANGDU).apply();
    }

    public static String getWIFI_QIANGDU() {
        if (sp != null)
            return sp.getString(SharePManager.WIFI_QIANGDU, "0");
        return "0";
    }

    /**
     * This value is stored with putInt, so it must be read with getInt; reading the same key as
     * another type throws ClassCastException.
     */
    public static void setWIFI_JIASU(int WIFI_JIASU) {
        if (sp != null)
            sp.edit().putInt(SharePManager.WIFI_JIASU, WIFI_JIASU).apply();
    }

    public static int getWIFI_JIASU() {
        if (sp != null)
            return sp.getInt(SharePManager.WIFI_JIASU, 0);
        return 0;
    }

    public static void setSingle_QIANGDU(String Single_QIANGDU) {
        if (sp != null)
            sp.edit().putString(SharePManager.Single_QIANGDU, Single_QIANGDU).apply();
    }

    public static String getSingle_QIANGDU() {
        if (sp != null)
            return sp.getString(SharePManager.Single_QIANGDU, "0");
        return "0";
    }


    public static void setIS_AGREE_LOCATION(boolean IS_AGREE_LOCATION) {

        if (sp != null)
            sp.edit().putBoolean(SharePManager.IS_AGREE_LOCATION, IS_AGREE_LOCATION).apply();
    }

    public static boolean getIS_AGREE_LOCATION() {
        if (sp != null)
            return sp.getBoolean(SharePManager.IS_AGREE_LOCATION, false);
        return false;
    }

    public static void setIS_WRITE_READ(boolean IS_WRITE_READ) {

        if (sp != null)
            sp.edit().putBoolean(SharePManager.IS_WRITE_READ, IS_WRITE_READ).apply();
    }

    public static boolean getIS_WRITE_READ() {
        if (sp != null)
            return sp.getBoolean(SharePManager.IS_WRITE_READ, false);
        return false;
    }
    public static void clearCache() {


    }
}
