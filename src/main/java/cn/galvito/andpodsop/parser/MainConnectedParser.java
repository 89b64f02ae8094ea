/*
 * Reads the Apple proximity-pairing advert (manufacturer data 0x004C, at least 20 bytes) that a
 * connected headset sends: both buds, the case, charging, in-ear, the lid and the primary bud,
 * as AdvertReading.fromApple lays them out. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class MainConnectedParser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 20) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromApple(scanRecord, level -> level <= 10).toInfo(oldInfo, timestamp, config);
    }
}
