/*
 * Reads the MTK-chip adverts: service data under BleSearcher.uuid (0xFE2C), at least 11 bytes,
 * byte 5 the model + 0x10, byte 7 the battery block header, then Fast-Pair-style battery bytes
 * 0bSVVVVVVV (S charging, V percent, 0x7F unknown) for left [8], right [9] and case [10].
 * Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class MTKParser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 11) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromBatteryBytes(scanRecord, 8).toInfo(oldInfo, timestamp, config);
    }
}
