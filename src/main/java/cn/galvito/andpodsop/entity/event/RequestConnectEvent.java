/*
 * Asks the headset settings page to connect the given headset.
 */
package cn.galvito.andpodsop.entity.event;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;

public class RequestConnectEvent {
    private final HeadsetDataConfig headsetDataConfig;

    public RequestConnectEvent(HeadsetDataConfig headsetDataConfig) {
        this.headsetDataConfig = headsetDataConfig;
    }

    public HeadsetDataConfig getHeadsetDataConfig() {
        return headsetDataConfig;
    }
}
