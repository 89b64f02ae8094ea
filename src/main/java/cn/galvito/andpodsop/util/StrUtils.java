/*
 * Small string helpers: number formatting and lenient parsing with a fallback, a default for
 * empty strings, masking of phone-number nicknames and two-digit time parts.
 */
package cn.galvito.andpodsop.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class StrUtils {

    /**
     * Prints a float without trailing zeros: 12.0 gives "12", 12.50 gives "12.5".
     */
    public static String float2Str(float value) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        return decimal.toPlainString();
    }

    public static float str2Float(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int str2Int(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getStr(String str, String defaultValue) {
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }

    /**
     * A nickname that is an 11-digit phone number shows its middle four digits masked, such as
     * 138****5678; any other nickname is returned as it is, and null gives "".
     */
    public static String getNickName(String nickName) {
        if (nickName == null) {
            return "";
        }
        if (nickName.matches("^1\\d{10}$")) {
            return nickName.substring(0, 3) + "****" + nickName.substring(7);
        }
        return nickName;
    }

    /**
     * Pads a time part to two digits: 5 gives "05", 12 gives "12".
     */
    public static String time2Str(long time) {
        if (time < 10 && time >= 0) {
            return "0" + time;
        }
        return String.valueOf(time);
    }
}
