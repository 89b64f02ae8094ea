/*
 * One decoded advert, as the parsers read it: left, right and case levels (0-100, -1 unknown),
 * their charging flags, the buds' in-ear flags, the lid, which bud is the primary, and for
 * single-unit models the one level. toInfo turns it into a HeadsetInfo: the config instance is
 * the device type, an unknown level keeps the previous info's value, left and right are swapped
 * when the user turned on battery exchange, every item carries the advert time, and an item's
 * stateChange tells whether charging, in-ear or the lid changed against the previous info.
 * Single-unit models get the one level in every item, since some screens read it from the right
 * or the case item and others from the battery item. Parsers keep no state, so one instance
 * serves every device.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SingleItem;

import java.util.function.IntPredicate;

final class AdvertReading {
    static final int UNKNOWN = -1;

    int left = UNKNOWN;
    int right = UNKNOWN;
    int caseBattery = UNKNOWN;
    boolean leftCharging;
    boolean rightCharging;
    boolean caseCharging;
    boolean leftInEar;
    boolean rightInEar;
    /**
     * Null when the advert says nothing about the lid: the previous state stays.
     */
    Boolean lidOpen;
    boolean leftMaster = true;
    /**
     * The level of a single-unit model (headphones, neckbands).
     */
    int single = UNKNOWN;
    boolean singleCharging;
    boolean singleInEar;
    boolean onlyMasterBattery;

    /**
     * A level in ten-percent steps as the Apple format sends it: 0-10, anything above (0xF) is
     * unknown.
     */
    static int tenths(int nibble, boolean valid) {
        return valid ? Math.min(nibble * 10, 100) : UNKNOWN;
    }

    /**
     * A battery byte 0bSVVVVVVV: S charging, V the percentage; 0x7F (or any V above 100) is
     * unknown.
     */
    static int percent(byte value) {
        int v = value & 0x7F;
        return v > 100 ? UNKNOWN : v;
    }

    static boolean charging(byte value) {
        return (value & 0x80) != 0 && percent(value) != UNKNOWN;
    }

    /**
     * Reads left, right and case from three battery bytes 0bSVVVVVVV starting at offset. The
     * single level of a one-unit model is the first known of them.
     */
    static AdvertReading fromBatteryBytes(byte[] data, int offset) {
        AdvertReading reading = new AdvertReading();
        reading.left = percent(data[offset]);
        reading.leftCharging = charging(data[offset]);
        reading.right = percent(data[offset + 1]);
        reading.rightCharging = charging(data[offset + 1]);
        reading.caseBattery = percent(data[offset + 2]);
        reading.caseCharging = charging(data[offset + 2]);
        reading.single = reading.left != UNKNOWN ? reading.left : reading.right;
        reading.singleCharging = reading.left != UNKNOWN ? reading.leftCharging : reading.rightCharging;
        return reading;
    }

    /**
     * The Apple proximity-pairing layout (manufacturer data 0x004C, offsets after the company
     * id): [0] type 0x07, [1] length, [2] paired flag, [3..4] model, [5] status, [6] the buds'
     * levels, [7] case level and charging flags, [8] lid, [9] colour. Bit 5 of [5] is set when
     * the advert comes from the left bud; the sending bud owns the low nibble of [6], charging
     * bit 0x10 of [7] and in-ear bit 0x02 of [5], the other bud the high nibble, bit 0x20 and
     * in-ear bit 0x08. The low nibble of [7] is the case, bit 0x40 the case charging. Bit 3 of
     * [8] is set while the lid is closed. Levels count in tens (0-10); a level the check refuses
     * (0xF) is unknown. A single-unit model sends its level as the sending unit.
     */
    static AdvertReading fromApple(byte[] data, IntPredicate valid) {
        AdvertReading reading = new AdvertReading();
        int status = data[5] & 0xFF;
        boolean fromLeft = (status & 0x20) != 0;
        int own = data[6] & 0x0F;
        int other = (data[6] >> 4) & 0x0F;
        int caseLevel = data[7] & 0x0F;
        int flags = (data[7] >> 4) & 0x0F;
        int ownLevel = tenths(own, valid.test(own));
        int otherLevel = tenths(other, valid.test(other));
        boolean ownCharging = (flags & 0x01) != 0;
        boolean otherCharging = (flags & 0x02) != 0;
        boolean ownInEar = (status & 0x02) != 0;
        boolean otherInEar = (status & 0x08) != 0;
        reading.left = fromLeft ? ownLevel : otherLevel;
        reading.right = fromLeft ? otherLevel : ownLevel;
        reading.leftCharging = fromLeft ? ownCharging : otherCharging;
        reading.rightCharging = fromLeft ? otherCharging : ownCharging;
        reading.leftInEar = fromLeft ? ownInEar : otherInEar;
        reading.rightInEar = fromLeft ? otherInEar : ownInEar;
        reading.leftMaster = fromLeft;
        reading.caseBattery = tenths(caseLevel, valid.test(caseLevel));
        reading.caseCharging = (flags & 0x04) != 0;
        reading.lidOpen = (data[8] & 0x08) == 0;
        reading.single = ownLevel;
        reading.singleCharging = ownCharging;
        reading.singleInEar = ownInEar;
        return reading;
    }

    /**
     * The payload (after the 2-byte company id) of the first manufacturer-specific structure
     * (type 0xFF) in a whole raw advert, walking its length-type-data structures; null when there
     * is none.
     */
    static byte[] manufacturerPayload(byte[] record) {
        int index = 0;
        while (index < record.length) {
            int length = record[index] & 0xFF;
            if (length == 0 || index + 1 + length > record.length) {
                return null;
            }
            if ((record[index + 1] & 0xFF) == 0xFF && length > 3) {
                byte[] payload = new byte[length - 3];
                System.arraycopy(record, index + 4, payload, 0, payload.length);
                return payload;
            }
            index += length + 1;
        }
        return null;
    }

    /**
     * The vivo and iQOO adverts: the first manufacturer-specific structure of the whole raw record
     * ends in the battery bytes of left, right and case. The vivo path of DeviceInfoCreator passes
     * the result on as is, so the info is marked as parsed here.
     */
    static HeadsetInfo vivoInfo(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config) {
        byte[] payload = scanRecord == null ? null : manufacturerPayload(scanRecord);
        HeadsetInfo info = payload == null || payload.length < 3
                ? unreadable(oldInfo, timestamp, config)
                : fromBatteryBytes(payload, payload.length - 3).toInfo(oldInfo, timestamp, config);
        info.setBluetoothBattery(false);
        return info;
    }

    /**
     * What a parser returns for data it cannot read: the previous info as it is, or an info with
     * every level unknown; never null.
     */
    static HeadsetInfo unreadable(HeadsetInfo old, long timestamp, HeadsetDataConfig config) {
        return old != null ? old : new AdvertReading().toInfo(null, timestamp, config);
    }

    static boolean isTws(HeadsetDataConfig config) {
        DeviceConfig deviceConfig = config == null ? null : config.getDeviceConfig();
        return deviceConfig == null || deviceConfig.isTWS();
    }

    HeadsetInfo toInfo(HeadsetInfo old, long timestamp, HeadsetDataConfig config) {
        if (config != null && config.isBatteryExchange()) {
            int battery = left;
            left = right;
            right = battery;
            boolean flag = leftCharging;
            leftCharging = rightCharging;
            rightCharging = flag;
            flag = leftInEar;
            leftInEar = rightInEar;
            rightInEar = flag;
            leftMaster = !leftMaster;
        }
        SingleItem oldLeft = old == null ? null : old.getLeft();
        SingleItem oldRight = old == null ? null : old.getRight();
        SingleItem oldCase = old == null ? null : old.getCaseDevice();
        SingleItem oldSingle = old == null ? null : old.getBatteryItem();
        boolean open = lidOpen != null ? lidOpen : oldCase != null && oldCase.isOpen();
        HeadsetInfo info;
        if (isTws(config)) {
            SingleItem leftItem = item(level(left, oldLeft), leftCharging, leftInEar, false, leftMaster, timestamp, oldLeft);
            SingleItem rightItem = item(level(right, oldRight), rightCharging, rightInEar, false, !leftMaster, timestamp, oldRight);
            SingleItem master = leftMaster ? leftItem : rightItem;
            SingleItem other = leftMaster ? rightItem : leftItem;
            SingleItem batteryItem = master.getBattery() > 0 ? master : other;
            info = new HeadsetInfo(item(batteryItem.getBattery(), batteryItem.isCharging(), batteryItem.isInEar(), false, true, timestamp, oldSingle),
                    leftItem, rightItem, config, timestamp, onlyMasterBattery);
            fillCase(info.getCaseDevice(), level(caseBattery, oldCase), caseCharging, open, timestamp, oldCase);
        } else {
            int battery = level(single, oldSingle);
            info = new HeadsetInfo(item(battery, singleCharging, singleInEar, false, true, timestamp, oldSingle),
                    item(battery, singleCharging, singleInEar, false, true, timestamp, oldLeft),
                    item(battery, singleCharging, singleInEar, false, true, timestamp, oldRight),
                    config, timestamp, true);
            fillCase(info.getCaseDevice(), battery, singleCharging, open, timestamp, oldCase);
        }
        return info;
    }

    private static int level(int value, SingleItem old) {
        if (value != UNKNOWN) {
            return value;
        }
        return old != null ? old.getBattery() : UNKNOWN;
    }

    private static SingleItem item(int battery, boolean charging, boolean inEar, boolean open, boolean master, long timestamp, SingleItem old) {
        SingleItem item = new SingleItem(battery, charging, inEar, open, master, timestamp);
        item.setStateChange(changed(item, old));
        return item;
    }

    private static void fillCase(SingleItem caseItem, int battery, boolean charging, boolean open, long timestamp, SingleItem old) {
        caseItem.setBattery(battery);
        caseItem.setCharging(charging);
        caseItem.setOpen(open);
        caseItem.setLastUpdateTime(timestamp);
        caseItem.setStateChange(changed(caseItem, old));
    }

    private static boolean changed(SingleItem item, SingleItem old) {
        return old != null && (old.isCharging() != item.isCharging() || old.isInEar() != item.isInEar()
                || old.isOpen() != item.isOpen());
    }
}
