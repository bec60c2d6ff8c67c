package com.fenrolin.wifi.utils.commonutil;

public class StringReplaceUtil {

    /**
     * Masks the middle, keeping count leading and endCount trailing chars. For example,
     * "13812345678" with 3 and 4 gives "138****5678". Out-of-range or overlapping counts return s
     * unchanged.
     */
    public static String replace(String s, int count, int endCount) {
        if (s == null || s.trim().isEmpty())
            return s;

        int length = s.length();

        if (count >= length || count < 0 || endCount >= length || endCount < 0)
            return s;

        if (count + endCount >= length)
            return s;

        int i = length - endCount;
        char[] charArray = s.toCharArray();

        for (int j = count; j < i; j++) {
            charArray[j] = '*';
        }

        return new String(charArray);
    }

    /**
     * 保留前面的字段，其后替换为 ****
     * @param count 保留前面字段的字数
     */
    public static String replaceDot(String s, int count) {

        // If s is no longer than count, it is returned unmasked. A null or blank s is also
        // returned as is.
        if (s == null || s.trim().isEmpty() || count >= s.length() || count < 0)
            return s;
        return s.substring(0, count) + "****";
    }


    /**
     * @return “省”或“区”字后面的字段
     */

    public static  String replaceLast (String s) {
        // If neither char occurs, i stays -1 and the whole string is returned. A null s throws
        // NullPointerException.
        int i = -1;

        if (s.contains("省")) {
            i = s.indexOf("省");
        } else if (s.contains("区")){
           i = s.indexOf("区");
        }



        return s.substring(i + 1);
    }
}
