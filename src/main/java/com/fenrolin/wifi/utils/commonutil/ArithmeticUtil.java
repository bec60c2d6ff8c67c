/*
 * Compares, divides and subtracts numbers given as decimal strings through BigDecimal; text that
 * is not a number throws NumberFormatException.
 */
package com.fenrolin.wifi.utils.commonutil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on decimal strings.
 */
public class ArithmeticUtil {
    /**
     * a是否大于b
     */
    public static boolean strcompareTo(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
    }

    /**
     * a除以b，保留scale位小数(四舍五入)
     */
    public static String strDiv(String a, String b, int scale) {
        // The scale lets endless quotients round: "2" divided by "3" at scale 2 gives "0.67".
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toString();
    }

    /**
     * a减b，保留scale位小数(四舍五入)
     */
    public static String strSub(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toString();
    }
}
