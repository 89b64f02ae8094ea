/*
 * Builds or refreshes HeadsetInfo from raw byte data by passing the bytes to a parser chosen
 * through ParserEnum. Each ParserEnum constant names a BaseParser class. getParser creates one
 * instance of that class by reflection on first use and keeps it in a static map, so later calls
 * for the same constant reuse it. The create-or-update methods call the parser's dataCreator when
 * there is no usable prior HeadsetInfo and dataUpdate otherwise. updateModeData also clears the
 * Bluetooth-battery flag that createBluetoothDevice sets.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.parser.AirohaParser;
import cn.galvito.andpodsop.parser.BaseParser;
import cn.galvito.andpodsop.parser.HUAWEIFreeBudsParser;
import cn.galvito.andpodsop.parser.IQOOTWS1EParser;
import cn.galvito.andpodsop.parser.MTKParser;
import cn.galvito.andpodsop.parser.MainConnectedParser;
import cn.galvito.andpodsop.parser.MainPairParser;
import cn.galvito.andpodsop.parser.OPPOEncoX2Parser;
import cn.galvito.andpodsop.parser.OnePlusBudsAceParser;
import cn.galvito.andpodsop.parser.RedmiBuds4LiteParser;
import cn.galvito.andpodsop.parser.SamsungBuds2Parser;
import cn.galvito.andpodsop.parser.VIVOTWS2Parser;
import cn.galvito.andpodsop.parser.VIVOTWS3Parser;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将解析简化为一个工具类来实现
 */
public class DeviceInfoCreator {
    /**
     * Shared by all callers and threads, with one parser per constant, so any state a parser keeps
     * is shared by every device that uses that constant.
     */
    private static final ConcurrentHashMap<ParserEnum, BaseParser> parserMap = new ConcurrentHashMap<>();


    /**
     * A prior info whose device type is UNKNOWN is rebuilt from scratch instead of updated, so the
     * new data can give it a real type; otherwise this behaves like createModeDateOrUpdate.
     */
    public static HeadsetInfo checkUnknownModeDateOrUpdate(ParserEnum parserEnum, HeadsetInfo headsetInfo, byte[] data, long timestamp, HeadsetDataConfig dataConfig) {
        if (headsetInfo == null || headsetInfo.getDeviceType().getHeadsetEnum() == HeadsetEnum.UNKNOWN) {
            return getParser(parserEnum).dataCreator(data, timestamp, dataConfig);
        } else {
            return updateModeData(parserEnum, headsetInfo, data, timestamp, dataConfig);
        }
    }


    /**
     * Builds an info from one number without any parser. The number is the first argument of the
     * single and left items, the right item gets 0, all flags are false and all times are 0L.
     * Example: 80 gives single 80, left 80 and right 0, with the Bluetooth-battery flag set.
     */
    public static HeadsetInfo createBluetoothDevice(int number, HeadsetDataConfig dataConfig) {
        SingleItem singleItem = new SingleItem(number, false, false, false, false
                , 0L);
        SingleItem left = new SingleItem(number, false, false, false, false
                , 0L);
        SingleItem right = new SingleItem(0, false, false, false, false
                , 0L);
        HeadsetInfo device = new HeadsetInfo(singleItem, left, right, dataConfig, 0L, true);
        device.setBluetoothBattery(true);
        return device;
    }

    /**
     * Only a null info triggers creation; an existing UNKNOWN info is updated, unlike in
     * checkUnknownModeDateOrUpdate.
     */
    public static HeadsetInfo createModeDateOrUpdate(ParserEnum parserEnum, HeadsetInfo headsetInfo, byte[] data, long timestamp, HeadsetDataConfig dataConfig) {
        if (headsetInfo == null) {
            return getParser(parserEnum).dataCreator(data, timestamp, dataConfig);
        }
        return updateModeData(parserEnum, headsetInfo, data, timestamp, dataConfig);
    }

    /**
     * The parser is picked from the headset enum in dataConfig rather than from a ParserEnum, so
     * dataConfig must be non-null. On the update path the parser's result is returned as is,
     * without the flag change that updateModeData makes.
     */
    public static HeadsetInfo createViVoModeDateOrUpdate(HeadsetInfo originalInfo, byte[] data, long timeStamp, HeadsetDataConfig dataConfig) {
        if (originalInfo == null) {
            return getParserByHeadsetEnum(dataConfig.getHeadsetEnum()).dataCreator(data, timeStamp, dataConfig);
        }
        return getParserByHeadsetEnum(dataConfig.getHeadsetEnum()).dataUpdate(originalInfo, data, timeStamp, dataConfig);
    }


    /**
     * Needs a no-argument constructor reachable from here, and returns a fresh instance rather
     * than the cached one; any reflection failure is rethrown unchecked as a RuntimeException.
     */
    public static BaseParser createParser(ParserEnum parserEnum) {
        try {
            return parserEnum.getParserClass().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private static BaseParser getParser(ParserEnum parserEnum) {
        // The first call for a constant creates and stores its parser; every later call returns
        // the stored one.
        if (!parserMap.containsKey(parserEnum)) {
            BaseParser parser = createParser(parserEnum);
            parserMap.put(parserEnum, parser);
        }
        return parserMap.get(parserEnum);
    }

    private static BaseParser getParserByHeadsetEnum(HeadsetEnum headsetEnum) {
        // Any headset enum other than IQOOTWS1E and VIVO_TWS3 falls back to the VivoTws2 parser.
        switch (headsetEnum) {
            case IQOOTWS1E:
                return getParser(ParserEnum.IqooTWS1E);
            case VIVO_TWS3:
                return getParser(ParserEnum.VivoTws3);
            default:
                return getParser(ParserEnum.VivoTws2);
        }
    }

    public static HeadsetInfo updateModeData(ParserEnum parserEnum, HeadsetInfo headsetInfo, byte[] data, long timestamp, HeadsetDataConfig dataConfig) {
        final HeadsetInfo deviceInfo = getParser(parserEnum).dataUpdate(headsetInfo, data, timestamp, dataConfig);
        // Clears the flag that createBluetoothDevice sets, so an info first made from a plain
        // number is marked as parser data once an update arrives.
        deviceInfo.setBluetoothBattery(false);
        return deviceInfo;
    }


    /**
     * Each constant maps to the parser class that getParser instantiates; adding a parser means
     * adding a constant here whose class has a no-argument constructor.
     */
    public enum ParserEnum {
        Airoha1562(AirohaParser.class),
        MainConnect(MainConnectedParser.class),
        MainPair(MainPairParser.class),
        Mtk(MTKParser.class),
        VivoTws2(VIVOTWS2Parser.class),
        VivoTws3(VIVOTWS3Parser.class),
        HuaweiFreeBuds(HUAWEIFreeBudsParser.class),
        RedmiBuds4Lite(RedmiBuds4LiteParser.class),
        OppoEncoX2(OPPOEncoX2Parser.class),

        IqooTWS1E(IQOOTWS1EParser.class),
        OnePlusBudsAce(OnePlusBudsAceParser.class),
        SamsungBuds2(SamsungBuds2Parser.class);

        private final Class<? extends BaseParser> parserClass;

        ParserEnum(Class<? extends BaseParser> parserClass) {
            this.parserClass = parserClass;
        }

        public Class<? extends BaseParser> getParserClass() {
            return parserClass;
        }
    }

}
