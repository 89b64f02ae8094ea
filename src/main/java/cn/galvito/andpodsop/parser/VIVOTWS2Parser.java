/*
 * Reads the vivo TWS 2 adverts from the whole raw scan record: the first manufacturer-specific
 * structure ends in the battery bytes 0bSVVVVVVV (S charging, V percent, 0x7F unknown) of left,
 * right and case. A record without one leaves the previous info as it is. The vivo path of
 * DeviceInfoCreator passes the result on as is, so the info is marked as parsed here.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class VIVOTWS2Parser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return AdvertReading.vivoInfo(oldInfo, scanRecord, timestamp, config);
    }
}
