/*
 * Part of the stand-in for the app's HTTP API server (see ApiStandIn): the wire protocol. Replies
 * are {code, msg, data}; code 0 is success, -1 an unknown or revoked token, -2 an expired token,
 * -3 a deleted account; positive codes are refusals of the stand-in's own rules. The reply header
 * "Time" carries the date ("EEE, dd MMM yyyy HH:mm:ss z", GMT). An encrypted data field is the
 * Base64 of AES/CBC/PKCS5Padding over the UTF-8 JSON text: with t the date as yyyyMMddHHmmss in
 * Asia/Shanghai time, the key is the first 16 characters of md5(t + salt) and the IV the first 16
 * of md5(salt + t). Signed calls carry x-sign = md5(fields + salt + x-timestamp). The salt is the
 * system property "andpods.api.salt" (empty where unset), which the app reads too.
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {
    static final String SALT_PROPERTY = "andpods.api.salt";

    static final int OK = 0;
    static final int TOKEN_INVALID = -1;
    static final int TOKEN_EXPIRED = -2;
    static final int ACCOUNT_DEAD = -3;
    /** A refused request: missing or wrong values, or a rule of the server says no. */
    static final int FAILED = 1;
    static final int BAD_SIGN = 2;
    static final int NOT_FOUND = 3;
    /** The call needs a signed-in (not temporary) account. */
    static final int LOGIN_REQUIRED = 4;
    static final int UNPAID = 5;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Protocol() {
    }

    static String salt() {
        return System.getProperty(SALT_PROPERTY, "");
    }

    static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    static String encrypt(String plain, Date date) {
        SimpleDateFormat compact = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        compact.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String time = compact.format(date);
        String key = md5(time + salt()).substring(0, 16);
        byte[] iv = md5(salt() + time).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        return hex(md5Bytes(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** A refusal that becomes the reply {code, msg}. */
    static final class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The reply of one call: data is sent encrypted, as is, or left out (null). */
    static final class Reply {
        final Object data;
        final boolean encrypted;

        private Reply(Object data, boolean encrypted) {
            this.data = data;
            this.encrypted = encrypted;
        }

        static Reply encrypted(Object data) {
            return new Reply(data, true);
        }

        static Reply plain(Object data) {
            return new Reply(data, false);
        }

        static Reply empty() {
            return new Reply(null, false);
        }
    }
}
