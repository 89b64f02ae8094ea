/*
 * Stand-in for the Tencent COS SDK's CosXmlClientException (com.tencent.cos.xml.exception; the COS
 * SDK is replaced here): an upload failed on the client side (bad argument, credentials, I/O).
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public static final int INVALID_ARGUMENT = 10000;
    public static final int INVALID_CREDENTIALS = 10001;
    public static final int IO_ERROR = 20003;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CosXmlClientException(int errorCode, Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = errorCode;
    }
}
