/*
 * Debounces taps with one shared static timestamp: a click passes only a second or more after the
 * last accepted click, and rejected clicks leave the timestamp unchanged.
 */
package com.fenrolin.wifi.utils.commonutil;

public class IsAvailable {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 防止快速点击：距上次有效点击不足1秒时返回false
     */
    public static boolean isNotFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
