/*
 * Catalogues the supported headset models, each constant carrying an integer index, an
 * in-ear-detection flag, a chip, a widget image set and a protocol. DeviceEnumCreator turns a byte
 * back into a constant by comparing it with the low eight bits of each index, and falls back to
 * UNKNOWN when nothing matches. Static arrays group constants by control style and open animation.
 * getPairAnimation picks dark or light raw animation resources for each model family. Constants
 * are stored by their names, so saved values stay readable only while those names stay unchanged.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;

import java.io.Serializable;

import kotlin.collections.ArraysKt;

/**
 * Declaration order matters because getDevice returns the first constant whose low index byte
 * matches. Every HQB entry reuses the index of the model named in its see tag and is declared
 * after that model. So, for example, 0x0E always resolves to AIRPODSPRO, and the HQB constants are
 * never returned by getDevice.
 */
public enum HeadsetEnum implements GsonEnum<HeadsetEnum>, Serializable {
    /**
     * airpods
     */
    AIRPODS(0x02, true, ChipEnum.W1, AppWidgetFlatEnum.AIRPODS, ProtocolEnum.APPLE),
    /**
     * airpods 2代
     */
    AIRPODS2(0x0F, true, ChipEnum.H1, AppWidgetFlatEnum.AIRPODS, ProtocolEnum.APPLE),
    /**
     * airpods 3代
     */
    AIRPODS3(0x13, true, ChipEnum.H1, AppWidgetFlatEnum.AIRPODS3, ProtocolEnum.APPLE),
    /**
     * airpods 4
     */
    AIRPODS4(0x19, false, ChipEnum.H2, AppWidgetFlatEnum.AIRPODS3, ProtocolEnum.APPLE),
    /**
     * airpods 4 ANC
     */
    AIRPODS4_ANC(0x1B, false, ChipEnum.H2, AppWidgetFlatEnum.AIRPODS3, ProtocolEnum.APPLE),
    /**
     * airpods pro
     */
    AIRPODSPRO(0x0E, true, ChipEnum.H1, AppWidgetFlatEnum.AIRPODSPRO, ProtocolEnum.APPLE),
    /**
     * airpods pro 2代
     */
    AIRPODSPRO2(0x14, false, ChipEnum.H2, AppWidgetFlatEnum.AIRPODSPRO2, ProtocolEnum.APPLE),
    /**
     * airpods pro 2代 usb-c
     */
    AIRPODSPRO2_USBC(0x24, false, ChipEnum.H2, AppWidgetFlatEnum.AIRPODSPRO2, ProtocolEnum.APPLE),
    /**
     * powerbeats pro 2代
     */
    POWERBEATSPRO2(0x1D, false, ChipEnum.H2B, AppWidgetFlatEnum.POWERBEATSPRO, ProtocolEnum.APPLE),
    /**
     * airpods max
     */
    AIRPODSMAX(0x0A, true, ChipEnum.H1, AppWidgetFlatEnum.AIRPODSMAX, ProtocolEnum.APPLE),
    /**
     * airpods max USB-C
     */
    AIRPODSMAX_USBC(0x1F, true, ChipEnum.H1, AppWidgetFlatEnum.AIRPODSMAX, ProtocolEnum.APPLE),
    /**
     * beats studio buds mtk
     */
    BEATSSTUDIOBUDS(0x11, false, ChipEnum.MTK, AppWidgetFlatEnum.BEATSSTUDIOBUDS, ProtocolEnum.MTK),

    /**
     * beats studio buds +
     */
    BEATSSTUDIOBUDSPLUS(0x16, false, ChipEnum.MTK, AppWidgetFlatEnum.BEATSSTUDIOBUDSPLUS, ProtocolEnum.APPLE),

    /**
     * powerbeats pro
     */
    POWERBEATSPRO(0x0B, true, ChipEnum.H1, AppWidgetFlatEnum.POWERBEATSPRO, ProtocolEnum.APPLE),

    BEATSX(0x05, false, ChipEnum.W1, AppWidgetFlatEnum.BEATSX, ProtocolEnum.APPLE),
    POWERBEATS3(0x03, false, ChipEnum.W1, AppWidgetFlatEnum.POWERBEATS3, ProtocolEnum.APPLE),
    POWERBEATS4(0x0D, false, ChipEnum.H1, AppWidgetFlatEnum.POWERBEATS4, ProtocolEnum.APPLE),
    BEATSSOLO3(0x06, false, ChipEnum.W1, AppWidgetFlatEnum.BEATSSOLO3, ProtocolEnum.APPLE),
    BEATSSOLOPRO(0x0C, false, ChipEnum.H1, AppWidgetFlatEnum.BEATSSOLOPRO, ProtocolEnum.APPLE),
    BEATSSTUDIO3(0x09, false, ChipEnum.W1, AppWidgetFlatEnum.BEATSSTUDIO3, ProtocolEnum.APPLE),
    /**
     * beats fit pro
     */
    BEATSFITPRO(0x12, true, ChipEnum.H1, AppWidgetFlatEnum.BEATSFITPRO, ProtocolEnum.APPLE),

    /**
     * beats flex
     */
    BEATSFLEX(0x10, false, ChipEnum.H1, AppWidgetFlatEnum.BEATSFLEX, ProtocolEnum.APPLE),
    /**
     * beats studio pro
     */
    BEATSSTUDIOPRO(0x17, false, ChipEnum.H1, AppWidgetFlatEnum.BEATSFLEX, ProtocolEnum.APPLE),


    /**
     * hqb protocol
     *
     * @see HeadsetEnum#AIRPODSPRO
     */
    AIRPODSPROHQB(0x0E, false, ChipEnum.OTHER, AppWidgetFlatEnum.AIRPODSPRO, ProtocolEnum.HQB),
    /**
     * @see HeadsetEnum#AIRPODS
     */
    AIRPODSHQB(0x02, false, ChipEnum.OTHER, AppWidgetFlatEnum.AIRPODS, ProtocolEnum.HQB),
    /**
     * @see HeadsetEnum#AIRPODS3
     */
    AIRPODS3HQB(0x13, false, ChipEnum.OTHER, AppWidgetFlatEnum.AIRPODS3, ProtocolEnum.HQB),
    /**
     * @see HeadsetEnum#AIRPODS4_ANC
     */
    AIRPODS4HQB(0x1B, false, ChipEnum.OTHER, AppWidgetFlatEnum.AIRPODS3, ProtocolEnum.HQB),
    /**
     * @see HeadsetEnum#AIRPODSPRO2
     */
    AIRPODSPRO2HQB(0x14, false, ChipEnum.OTHER, AppWidgetFlatEnum.AIRPODSPRO2, ProtocolEnum.HQB),


    /**
     * other 
     */
    VIVO_TWS2(1000, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    /**
     * Indexes from 1000 upward do not fit in a byte, so only their low eight bits take part in
     * matching. VIVO_TWS3's 1001 (0x3E9) is compared as 0xE9, which is the byte -23.
     */
    VIVO_TWS3(1001, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    FREEBUDSPRO(1200, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    OPPO_ENCO_X2(1300, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    ONEPLUS_BUDS_ACE(1399, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    REDMIBUDS4QCB(1400, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    IQOOTWS1E(1500, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    SAMSUNG_GALAXY_BUDS2(1600, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    /**
     * UNKNOWN is what getDevice returns for byte 0 and also for any byte that no constant matches.
     * getPairAnimation handles it through its default branch.
     */
    UNKNOWN(0, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    /**
     * The negative indexes become the bytes 0xFF, 0xFE and 0xFD through getIndex. No earlier
     * constant has those low bytes, so getDevice((byte) 0xFF) returns COMMON.
     */
    COMMON(-1, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMON, ProtocolEnum.OTHER),
    COMMON_TWS(-2, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMONTWS, ProtocolEnum.OTHER),
    COMMON_NECK(-3, false, ChipEnum.OTHER, AppWidgetFlatEnum.HEADSETCOMMON, ProtocolEnum.OTHER),;
    /**
     * Shared instance of a class that holds no state; every call scans values() afresh.
     */
    public static DeviceEnumCreator deviceEnumCreator = new DeviceEnumCreator();
    /**
     * have tap control
     */
    public static HeadsetEnum[] tapControlEnum = {AIRPODS, AIRPODS2};
    /**
     * have press control
     */
    public static HeadsetEnum[] pressControlEnum = {BEATSFITPRO, BEATSSTUDIOBUDS, BEATSSTUDIOBUDSPLUS, AIRPODS3, AIRPODS4, AIRPODS4_ANC, AIRPODSPRO, AIRPODSPRO2, POWERBEATSPRO, POWERBEATSPRO2, AIRPODSMAX, AIRPODSMAX_USBC, BEATSFLEX, BEATSSOLO3, BEATSSOLOPRO,
            BEATSSTUDIO3, BEATSSTUDIOPRO, BEATSX, POWERBEATS3, POWERBEATS4, AIRPODS3HQB, AIRPODS4HQB, AIRPODSPROHQB, AIRPODSPRO2HQB, AIRPODSPRO2_USBC};
    /**
     * default control
     */
    public static HeadsetEnum[] defaultControlEnum = {HeadsetEnum.UNKNOWN, HeadsetEnum.COMMON_TWS, HeadsetEnum.COMMON_NECK, HeadsetEnum.COMMON, HeadsetEnum.VIVO_TWS2, HeadsetEnum.AIRPODSHQB};
    /**
     * Read by isOpenAnimationDevice. It includes UNKNOWN alongside the earbud models.
     */
    private static HeadsetEnum[] openAnimationDevice = {AIRPODS, AIRPODS2, AIRPODS3, AIRPODS4, AIRPODS4_ANC, AIRPODS3HQB, AIRPODS4HQB, AIRPODSPRO, AIRPODSPRO2, AIRPODSPRO2_USBC, AIRPODSHQB, AIRPODSPROHQB, AIRPODSPRO2HQB, UNKNOWN};
    public static HeadsetEnum[] realMapping = {AIRPODS, AIRPODS2, AIRPODS3, AIRPODS4_ANC, AIRPODSPRO, AIRPODSPRO2};
    /**
     * Stored as an int so that indexes above 255 and the negative values fit; only getIndex
     * narrows it to a byte.
     */
    private final int index;
    private final boolean inEarDetect;
    private final ChipEnum chip;
    private final ProtocolEnum protocolEnum;
    private final AppWidgetFlatEnum iAppWidgetFlatEnum;

    /**
     * The widget image argument comes before the protocol argument, unlike the field order, so new
     * constants must follow this parameter order.
     */
    HeadsetEnum(int index, boolean inEarDetect, ChipEnum chip, AppWidgetFlatEnum iAppWidgetFlatEnum, ProtocolEnum protocolEnum) {
        this.index = index;
        this.inEarDetect = inEarDetect;
        this.chip = chip;
        this.protocolEnum = protocolEnum;
        this.iAppWidgetFlatEnum = iAppWidgetFlatEnum;
    }

    /**
     * Returns a new PairAnimation of two raw resource ids, the open clip and its loop, chosen by
     * model family and theme. A null argument throws NullPointerException, because switching on an
     * enum dereferences it.
     */
    public static PairAnimation getPairAnimation(HeadsetEnum headsetEnum, boolean isDark) {
        switch (headsetEnum) {
            case AIRPODS:
            case AIRPODS2:
            case AIRPODSHQB:
            // The Beats Studio Buds models share the AirPods resource set.
            case BEATSSTUDIOBUDS:
            case BEATSSTUDIOBUDSPLUS:
                return isDark
                        ? new PairAnimation(R.raw.airpods_open_dark, R.raw.airpods_open_loop_dark)
                        : new PairAnimation(R.raw.airpods_open_light, R.raw.airpods_open_loop_light);
            case AIRPODS3:
            case AIRPODS3HQB:
                return isDark
                        ? new PairAnimation(R.raw.airpods3_open_dark, R.raw.airpods3_open_loop_dark)
                        : new PairAnimation(R.raw.airpods3_open_light, R.raw.airpods3_open_loop_light);
            case AIRPODS4:
            case AIRPODS4HQB:
            case AIRPODS4_ANC:
                return isDark
                        ? new PairAnimation(R.raw.airpods4_open_dark, R.raw.airpods4_open_loop_dark)
                        : new PairAnimation(R.raw.airpods4_open_light, R.raw.airpods4_open_loop_light);
            case AIRPODSPRO:
            case AIRPODSPRO2:
            case AIRPODSPRO2_USBC:
            case AIRPODSPROHQB:
            case AIRPODSPRO2HQB:
                return isDark
                        ? new PairAnimation(R.raw.airpods_pro_open_dark, R.raw.airpods_pro_open_loop_dark)
                        : new PairAnimation(R.raw.airpods_pro_open_light, R.raw.airpods_pro_open_loop_light);
            // These models get 0 for both ids whatever isDark is.
            case AIRPODSMAX_USBC:
            case AIRPODSMAX:
            case POWERBEATSPRO:
            case POWERBEATSPRO2:
                return new PairAnimation(0, 0);
            // Every constant not listed above, including UNKNOWN and the COMMON ones, gets the
            // same set as the first group.
            default:
                return isDark
                        ? new PairAnimation(R.raw.airpods_open_dark, R.raw.airpods_open_loop_dark)
                        : new PairAnimation(R.raw.airpods_open_light, R.raw.airpods_open_loop_light);
        }
    }

    /**
     * getPairAnimation does not consult openAnimationDevice, so BEATSSTUDIOBUDS gets real
     * animation ids there even though it is absent from this array.
     */
    public static boolean isOpenAnimationDevice(HeadsetEnum headsetEnum) {
        return ArraysKt.contains(openAnimationDevice, headsetEnum);
    }

    public ChipEnum getChip() {
        return chip;
    }

    /**
     * Keeps only the low eight bits and reinterprets them as a signed byte. COMMON's -1 becomes
     * 255 and then -1, and VIVO_TWS2's 1000 (0x3E8) becomes 232 and then -24.
     */
    public byte getIndex() {
        return (byte) (index & 0xff);
    }

    public ProtocolEnum getProtocolEnum() {
        return protocolEnum;
    }

    public AppWidgetFlatEnum getWidgetImageItem() {
        return iAppWidgetFlatEnum;
    }

    public boolean isInEarDetect() {
        return inEarDetect;
    }

    @Override
    public String serialize() {
        // Renaming a constant breaks every string stored under its old name.
        return name();
    }

    @Override
    public HeadsetEnum deserialize(String value) {
        // The lookup is static, so the receiver constant plays no part. A name with no match
        // throws IllegalArgumentException, and null throws NullPointerException.
        return valueOf(value);
    }

    public static final class DeviceEnumCreator {
        public HeadsetEnum getDevice(byte index) {
            HeadsetEnum result = null;
            // values() follows declaration order, so the first constant with a matching byte wins.
            for (HeadsetEnum item : HeadsetEnum.values()) {
                if (item.getIndex() == index) {
                    result = item;
                    break;
                }
            }
            // Never returns null.
            return result == null ? UNKNOWN : result;
        }
    }
}
