/*
 * Converts between millisecond or second timestamps and formatted strings, always in the device's
 * default time zone and locale. getControlTime calls getTime to compare a compact timestamp with
 * the clock, and getToday calls formatDate. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between calls. Failures are printed and turned into null in getTime, 0 in
 * getSysTime or an empty string in formatDate.
 */
package com.fenrolin.wifi.utils.netutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataUtils {
    /**
     * @Description：判断当前时间是否已超过给定时间(yyyyMMddHHmmss)
     */
    public static boolean getControlTime(String tiem){

        String PerintNetDate = getTime(tiem);

        // Seconds, to match the ten-digit value from getTime; for example, a deadline of
        // 1700000000 counts as past once the clock reads 1700000001.
        long CurrentTime = System.currentTimeMillis()/1000;

        // Throws NumberFormatException when getTime returned null for an unparsable string, or
        // when the seconds exceed 2147483647.
        int EndNetTime = Integer.valueOf(PerintNetDate);

        return CurrentTime>EndNetTime;
    }

    /**
     * 
     * @Description：获取详细时间
     *
     */
    public static String getCurrentDateHhmmss() {
        Date data = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("HHmmss");
        String date = sf.format(data);
        return date;
    }

    public static String getCurrentDateYymmddhhmmss() {
        Date data = new Date();
        // Uses the same compact pattern that getTime parses, so its output can go straight into
        // getTime, as EncryDataUtils does.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sf.format(data);
        return date;
    }

    public static String getCurrentDate() {
        Date data = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String date = sf.format(data);
        return date;
    }

    /**
     * @Description:获取两天后的日期 跨月
     *
     */
    public static String getCurrentDateYyyymmdd() {
        Calendar date = Calendar.getInstance();
        // Calendar.add carries into the month and year; for example, day 30 of a 31-day month plus
        // 2 gives day 1 of the next month.
        date.add(Calendar.DATE, 2);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String dat = sf.format(date.getTime());
        return dat;
    }

    /**
     * @Description：转换时间戳
     *
     */
    public static String getDateToStringYY_MM_DD(long time) {
        // These converters take milliseconds; the two-digit yy year here drops the century.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
        return sf.format(d);
    }

    /**
     * @Description：转换时间戳
     *
     */
    public static String getDateToString_YY_MM_DD(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * 
     * @Description:转换时间戳
     *
     */
    public static String getDateToStringYYYYMMDDHHMM(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }

    /**
     * 
     * @Description:转换时间戳
     *
     */
    public static String getDateToYMDHMS(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 
     * @Description:获取当前月份
     *
     */
    public static String getDateToMM() {
        Date data = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        String date = sf.format(data);
        return date;
    }

    /**
     * 
     * @Description： 获取 时间的秒
     *
     */
    public static String getTime(String user_time) {
        // Stays null unless parsing succeeds.
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            // The first ten digits of the millisecond value equal its seconds only when it has 13
            // digits: 1700000000123 gives 1700000000.
            re_time = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 
     * @Description：获取systime
     *
     */
    public static long getSysTime(String user_time) {
        // Returns milliseconds, or 0 when parsing fails.
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * 
     * @Description： 获取相对今天偏移若干天的日期
     *
     */
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // The calendar is lenient, so a day past the month's end or below 1 rolls over: day 28
        // plus 5 in a 30-day month becomes day 3 of the next month, and a negative distanceDay
        // moves back.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            // Formatting and parsing back gives midnight of that day, which is then formatted
            // again to the same yyyy-MM-dd string.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String endStr = dft.format(endDate);
        return endStr;
    }

    /**
     * 
     * @Description:获取今天时间
     *
     */
    public static String getToday() {
        // Divides to seconds because formatDate multiplies by 1000; the lost milliseconds cannot
        // change the date.
        return formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
    }

    /**
     * 
     * @Description:时间戳(秒)转时间
     *
     */
    public static String formatDate(long timea, String model) {
        // An invalid pattern throws IllegalArgumentException here, outside the try, so the caller
        // gets the exception rather than an empty string.
        SimpleDateFormat format = new SimpleDateFormat(model);
        String res = "";
        try {
            // timea is in seconds; for example, 1700000000 becomes 1700000000000 milliseconds
            // before formatting.
            res = format.format(new Date(timea * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
