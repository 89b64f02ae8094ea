/*
 * Stand-in for the Tencent COS SDK's TransferConfig (com.tencent.cos.xml.transfer; the COS SDK is
 * replaced here): upload options (the stand-in always uploads in one PUT).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
