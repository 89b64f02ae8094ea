/*
 * Stand-in for the Tencent GDT ads SDK's AdError (com.qq.e.comm.util; the ads SDK is replaced
 * here): why no ad was shown.
 */
package com.qq.e.comm.util;

public class AdError {
    /** No ad to fill the request. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
