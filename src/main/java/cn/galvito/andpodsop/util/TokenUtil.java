/*
 * Declares native methods for a salt, an MD5 hash, decryption of bytes with a key and IV, and
 * parsing a JSON string with a secret. Loading the class first runs vmppro.init and then builds a
 * shared Gson instance and two date formatters.
 */
package cn.galvito.andpodsop.util;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import shellsuperv.vmppro;

public class TokenUtil {
    private static final SimpleDateFormat dateFormat;
    private static final SimpleDateFormat dateFormat2;
    private static final String TIME_ZONE = "GMT";
    private static final String TIME_ZONE2 = "Asia/Shanghai";
    private static final Gson gson;
    public static native String getSalt();

    public static native byte[] decrypt(String key,byte[] ivStr, byte[] data) throws GeneralSecurityException;

    public static native String parserData(String jsonObject, String secret) throws ParseException, GeneralSecurityException;

    public static native String md5(String pwd);

    static {
        // Runs with arguments 3 down to 0, in this order, before any native method of this class
        // can be called.
        vmppro.init(3);
        vmppro.init(2);
        vmppro.init(1);
        vmppro.init(0);
        gson = new Gson();
        dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // GMT applies to the HTTP-date style pattern, and Asia/Shanghai to the compact
        // yyyyMMddHHmmss one.
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        dateFormat2.setTimeZone(TimeZone.getTimeZone(TIME_ZONE2));
    }

}
