/*
 * Stand-in for the Tencent COS SDK's CosXmlServiceException (com.tencent.cos.xml.exception; the COS
 * SDK is replaced here): the storage server answered with an error status.
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    private String httpMsg;

    public CosXmlServiceException(String httpMsg) {
        super(httpMsg);
        this.httpMsg = httpMsg;
    }

    public String getHttpMessage() {
        return httpMsg;
    }
}
