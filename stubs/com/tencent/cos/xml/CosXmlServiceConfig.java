/*
 * Stand-in for the Tencent COS SDK's CosXmlServiceConfig (com.tencent.cos.xml; the COS SDK is
 * replaced here): region and protocol of the COS service. The stand-in service uploads to the
 * base URL of the "andpods.cos.url" setting instead (see CosXmlSimpleService).
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
        this.debuggable = builder.debuggable;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
