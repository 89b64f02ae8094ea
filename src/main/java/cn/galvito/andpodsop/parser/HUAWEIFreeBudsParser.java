/*
 * Reads the FreeBuds adverts: service data under BleSearcher.uuidHW (0xFDEE), at least 16 bytes,
 * ending in the battery bytes 0bSVVVVVVV (S charging, V percent, 0x7F unknown) of left [13],
 * right [14] and case [15]. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class HUAWEIFreeBudsParser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 16) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromBatteryBytes(scanRecord, 13).toInfo(oldInfo, timestamp, config);
    }

}
