/*
 * Stand-in for the Tencent COS SDK's CosXmlProgressListener (com.tencent.cos.xml.listener; the COS
 * SDK is replaced here): bytes sent so far of the total.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
