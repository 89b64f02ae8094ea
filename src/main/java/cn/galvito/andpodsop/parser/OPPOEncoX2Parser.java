/*
 * Reads the Enco X2 adverts: manufacturer data under id 1946, at least 18 bytes, ending in the
 * battery bytes 0bSVVVVVVV (S charging, V percent, 0x7F unknown) of left [15], right [16] and
 * case [17]. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class OPPOEncoX2Parser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 18) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromBatteryBytes(scanRecord, 15).toInfo(oldInfo, timestamp, config);
    }
}
