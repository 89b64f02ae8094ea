/*
 * Stand-in for the Tencent Cloud core SDK's SessionQCloudCredentials (com.tencent.qcloud.core.auth;
 * replaced with the COS SDK): temporary key pair plus session token, valid from startTime to
 * expiredTime (epoch seconds).
 */
package com.tencent.qcloud.core.auth;

/**
 * isValid treats credentials as expired 60 seconds early: with expiredTime 1000, it holds through
 * second 940 and fails from 941.
 */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long expiredTime) {
        this(secretId, secretKey, token, System.currentTimeMillis() / 1000, expiredTime);
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    @Override
    public String getKeyTime() {
        return startTime + ";" + expiredTime;
    }

    @Override
    public boolean isValid() {
        return System.currentTimeMillis() / 1000 <= expiredTime - 60;
    }
}
