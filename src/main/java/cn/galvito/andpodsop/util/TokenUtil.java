/*
 * The salt of request signatures, an MD5 hash, decryption of bytes with a key and IV, and
 * parserData, which decrypts an encrypted `data` field with the response date as its secret.
 * Loading the class builds a shared Gson instance and two date formatters.
 */
package cn.galvito.andpodsop.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenUtil {
    private static final SimpleDateFormat dateFormat;
    private static final SimpleDateFormat dateFormat2;
    private static final String TIME_ZONE = "GMT";
    private static final String TIME_ZONE2 = "Asia/Shanghai";
    private static final Gson gson;
    /**
     * The salt is server-side knowledge and not in the code: it is read from this setting, which
     * the API server (on this machine, the stand-in in stubs/standin/api) reads too; empty where
     * it is unset.
     */
    private static final String SALT_PROPERTY = "andpods.api.salt";

    public static String getSalt() {
        return System.getProperty(SALT_PROPERTY, "");
    }

    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of key (16 characters) and the 16-byte IV.
     */
    public static byte[] decrypt(String key,byte[] ivStr, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(ivStr));
        return cipher.doFinal(data);
    }

    /**
     * jsonObject is the Base64 cipher text of a JSON text; secret is the response date
     * ("EEE, dd MMM yyyy HH:mm:ss z", GMT). The date is rewritten as yyyyMMddHHmmss in
     * Asia/Shanghai time, t; the key is the first 16 characters of md5(t + salt) and the IV the
     * first 16 of md5(salt + t).
     */
    public static String parserData(String jsonObject, String secret) throws ParseException, GeneralSecurityException {
        String time;
        synchronized (dateFormat) {
            time = dateFormat2.format(dateFormat.parse(secret));
        }
        String key = md5(time + getSalt()).substring(0, 16);
        byte[] iv = md5(getSalt() + time).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        return new String(decrypt(key, iv, Base64.decode(jsonObject, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static {
        gson = new Gson();
        dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // GMT applies to the HTTP-date style pattern, and Asia/Shanghai to the compact
        // yyyyMMddHHmmss one.
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        dateFormat2.setTimeZone(TimeZone.getTimeZone(TIME_ZONE2));
    }

}
