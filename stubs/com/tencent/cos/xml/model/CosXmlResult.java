/*
 * Stand-in for the Tencent COS SDK's CosXmlResult (com.tencent.cos.xml.model; the COS SDK is
 * replaced here): the answer to a request; accessUrl is where the uploaded object can be read.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;

    public String printResult() {
        return httpCode + " " + httpMessage + " " + accessUrl;
    }
}
