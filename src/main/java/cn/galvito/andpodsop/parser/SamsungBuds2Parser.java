/*
 * Reads the Galaxy Buds2 adverts: manufacturer data under id 0x0075, 13 bytes, ending in the
 * battery bytes 0bSVVVVVVV (S charging, V percent, 0x7F unknown) of left [10], right [11] and
 * case [12]. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class SamsungBuds2Parser implements BaseParser {

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 13) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromBatteryBytes(scanRecord, 10).toInfo(oldInfo, timestamp, config);
    }
}
