/*
 * Reads the Redmi Buds adverts: manufacturer data under id 911, at least 17 bytes; the battery
 * bytes 0bSVVVVVVV (S charging, V percent, 0x7F unknown) of left [8], right [9] and case [10]
 * come just before the buds' address in [11..16]. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class RedmiBuds4LiteParser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 17) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromBatteryBytes(scanRecord, 8).toInfo(oldInfo, timestamp, config);
    }

}
