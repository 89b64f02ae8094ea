/*
 * Stand-in for the Tencent Cloud core SDK's QCloudClientException (com.tencent.qcloud.core.common;
 * replaced with the COS SDK): a failure on the client side (credentials, I/O).
 */
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
