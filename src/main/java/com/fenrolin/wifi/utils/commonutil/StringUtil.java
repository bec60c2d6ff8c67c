/*
 * Small static string helpers: truncating, thousands grouping, detecting Chinese characters,
 * copying to the clipboard, joining a list, and turning null into an empty string. The helpers
 * share no state.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 截取字符串
     */
    public static String jieQu(String s, int num) {
        // 如果字符串不存在，返回一个空字符串
        if (ExampleUtil.isEmpty(s)) {
            // Empty input, as judged by ExampleUtil.isEmpty, gives "" rather than null.
            return "";
        }
        // 如果字符串存在，长度大于num，截取前num个
        if (s.length() > num) {
            // For example, jieQu("abcdef", 3) gives "abc"; num must not be negative, or substring
            // throws.
            return s.substring(0, num);
        } else {
            return s;
        }
    }

    /**
     * 千位分隔符
     */
    public static String separatorStr(int num) {
        DecimalFormat decimalFormat = new DecimalFormat();
        // Groups digits in threes with the default locale's separator, e.g. 1234567 gives
        // "1,234,567" where the separator is a comma.
        decimalFormat.applyPattern("#,###");
        return decimalFormat.format(num);
    }

    /**
     * 返回Boolean判断，字符串是否含有中文
     */
    public static boolean isContainChinese(String str) {
        // Only characters from U+4E00 to U+9FA5 count, so full-width punctuation alone returns
        // false; find stops at the first match.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 复制文本
     */
     public static void copyStr(Activity activity, String str){
         ClipboardManager cm= (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
         // 将文本内容放到系统剪贴板里
         cm.setText(str);
     }

    /**
     * list转String，并用split分割
     */
    public static String listToStringId(List<String> list, String split) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            // The separator goes only between items, e.g. ["a","b","c"] with "," gives "a,b,c"; an
            // empty list gives "".
            if (i < list.size() - 1) {
                stringBuilder.append(split);
            }
        }
        return stringBuilder.toString();
    }


    public static String toVoidNull(String s){
        if (s==null){
            return "";
        }
        return s;
    }

}
