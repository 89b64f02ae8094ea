/*
 * Temporary Tencent COS credentials of GET share/secretKey, with their validity (s).
 */
package cn.galvito.andpodsop.entity.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the reply, since the class has no constructor or setters. A key
 * that is absent leaves its string null or its number 0.
 */
public class COSSecret {
    @SerializedName("credentials")
    private Credentials credentials;
    /**
     * Kept exactly as sent. No method here compares it with startTime or with the clock.
     */
    @SerializedName("expiredTime")
    private long expiredTime;
    @SerializedName("startTime")
    private long startTime;

    public Credentials getCredentials() {
        return credentials;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The temporary key set; each of its three strings is returned exactly as it arrived.
     */
    public static class Credentials {
        @SerializedName("tmpSecretId")
        private String tmpSecretId;
        @SerializedName("tmpSecretKey")
        private String tmpSecretKey;
        @SerializedName("sessionToken")
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
