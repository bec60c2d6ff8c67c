/*
 * Tells whether a string is null or has no characters; blank spaces still count as text.
 */
package com.fenrolin.wifi.utils.commonutil;

public class ExampleUtil {
    /**
     * 字符串是否为空(null或"")
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
