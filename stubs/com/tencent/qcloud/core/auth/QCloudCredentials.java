/*
 * Stand-in for the Tencent Cloud core SDK's QCloudCredentials (com.tencent.qcloud.core.auth;
 * replaced with the COS SDK): a key pair.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
