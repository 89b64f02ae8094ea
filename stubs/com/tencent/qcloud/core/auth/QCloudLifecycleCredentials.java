/*
 * Stand-in for the Tencent Cloud core SDK's QCloudLifecycleCredentials (com.tencent.qcloud.core.
 * auth; replaced with the COS SDK): credentials that expire.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    String getSecretKey();

    /** "startTime;expiredTime" in epoch seconds. */
    String getKeyTime();

    boolean isValid();
}
