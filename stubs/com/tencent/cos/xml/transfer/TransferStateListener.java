/*
 * Stand-in for the Tencent COS SDK's TransferStateListener (com.tencent.cos.xml.transfer; the COS
 * SDK is replaced here).
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
