/*
 * Stand-in for the Tencent Cloud core SDK's QCloudCredentialProvider (com.tencent.qcloud.core.
 * auth; replaced with the COS SDK): supplies the credentials of requests.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws QCloudClientException;

    void refresh() throws QCloudClientException;
}
