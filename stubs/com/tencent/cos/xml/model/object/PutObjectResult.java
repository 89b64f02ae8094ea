/*
 * Stand-in for the Tencent COS SDK's PutObjectResult (com.tencent.cos.xml.model.object; the COS SDK
 * is replaced here): the answer to a PutObjectRequest (eTag of the stored object).
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutObjectResult extends CosXmlResult {
    public String eTag;
}
