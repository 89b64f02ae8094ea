/*
 * Stand-in for the Tencent Cloud core SDK's BasicLifecycleCredentialProvider (com.tencent.qcloud.
 * core.auth; replaced with the COS SDK): keeps the credentials from fetchNewCredentials and
 * fetches new ones when they have expired.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    @Override
    public synchronized QCloudCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() throws QCloudClientException {
        QCloudLifecycleCredentials fresh = fetchNewCredentials();
        if (fresh == null) {
            throw new QCloudClientException("fetchNewCredentials returned null");
        }
        credentials = fresh;
    }
}
