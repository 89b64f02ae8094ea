/*
 * Reads the 27-byte 0x004C adverts of non-Apple-protocol models (HQB clones on Airoha chips),
 * which follow the Apple proximity-pairing layout (AdvertReading.fromApple); at least 20 bytes.
 * Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class AirohaParser implements BaseParser{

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
