/*
 * Stand-in for the Tencent Cloud core SDK's QCloudServiceException (com.tencent.qcloud.core.common;
 * replaced with the COS SDK): the server refused a request.
 */
package com.tencent.qcloud.core.common;

/**
 * Carries a message plus status code, error code, request id and service name, set after
 * construction.
 */
public class QCloudServiceException extends Exception {
    private int statusCode;
    private String errorCode;
    private String requestId;
    private String serviceName;

    public QCloudServiceException(String message) {
        super(message);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
