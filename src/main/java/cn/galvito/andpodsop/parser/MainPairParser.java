/*
 * Reads the Apple proximity-pairing adverts that are not in the connected form: 27-byte ones of
 * H2 chips whose byte 0 is not 1, and payloads of any other length from the headset's own address
 * (any address for HQB models); at least 15 bytes. The layout is AdvertReading.fromApple, with
 * each level nibble checked by checkBatteryValid, so an unknown (0xF) level keeps the previous
 * value. Shorter data leaves the previous info as it is.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public class MainPairParser implements BaseParser{

    @Override
    public HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        return dataUpdate(null, scanRecord, timestamp, config);
    }

    @Override
    public HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        if (scanRecord == null || scanRecord.length < 15) {
            return AdvertReading.unreadable(oldInfo, timestamp, config);
        }
        return AdvertReading.fromApple(scanRecord, level -> checkBatteryValid(level, 10)).toInfo(oldInfo, timestamp, config);
    }

    private static boolean checkBatteryValid(int battery, int maxRange) {
        return battery >= 0 && battery <= maxRange;
    }

}
