/*
 * Stand-in for the Tencent COS SDK's CosXmlRequest (com.tencent.cos.xml.model; the COS SDK is
 * replaced here): a request on one object of a bucket.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    protected String bucket;
    protected String cosPath;

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }
}
