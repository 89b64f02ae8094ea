/*
 * Stand-in for the Tencent COS SDK's TransferState (com.tencent.cos.xml.transfer; the COS SDK is
 * replaced here): the stages of an upload task.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN
}
