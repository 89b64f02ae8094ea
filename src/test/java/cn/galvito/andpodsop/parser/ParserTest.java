/*
 * Tests the headset advert parsers through DeviceInfoCreator's entry points. Each test feeds byte
 * arrays laid out as one maker's advert, together with a HeadsetDataConfig for the model. A parse
 * starts either from null or from the previous HeadsetInfo; fields the new advert marks unknown
 * keep their earlier values. The config's battery-exchange flag swaps left and right, and the time
 * passed in becomes each part's last-update time.
 */
package cn.galvito.andpodsop.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.DeviceInfoCreator.ParserEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers as DeviceInfoCreator runs them, on adverts built from each layout. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Builds a config for the model with a DeviceConfig of the given type; these tests pass 1 for
     * the two-bud models and 0 for AirPods Max.
     */
    private static HeadsetDataConfig config(HeadsetEnum model, int type) {
        HeadsetDataConfig config = new HeadsetDataConfig(model);
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setType(type);
        config.setDeviceConfig(deviceConfig);
        return config;
    }

    /** Apple proximity pairing, 27 bytes after the company id. */
    static byte[] apple(int model, int status, int levels, int caseAndCharging, int lid) {
        // Only the first nine bytes are set; the remaining bytes of the 27 stay zero.
        byte[] data = new byte[27];
        data[0] = 0x07;
        data[1] = 0x19;
        data[2] = 0x01;
        data[3] = (byte) model;
        data[4] = 0x20;
        data[5] = (byte) status;
        data[6] = (byte) levels;
        data[7] = (byte) caseAndCharging;
        data[8] = (byte) lid;
        return data;
    }

    @Test
    public void appleLayout() {
        HeadsetDataConfig pro = config(HeadsetEnum.AIRPODSPRO, 1);
        // from the left bud (bit 5), left in ear; left 8, right 7; case 5, right and case charging
        byte[] fromLeft = apple(0x0E, 0x22, 0x78, 0x65, 0x00);
        // Starting from null, the parse builds a new HeadsetInfo whose device type is the config
        // passed in.
        HeadsetInfo info = DeviceInfoCreator.createModeDateOrUpdate(ParserEnum.MainConnect, null, fromLeft, 5_000L, pro);
        assertSame(pro, info.getDeviceType());
        // The levels byte 0x78 splits into nibbles 7 and 8. Because the advert comes from the left
        // bud, 8 goes to the left and 7 to the right, each times ten, giving 80 and 70.
        assertEquals(80, info.getLeft().getBattery());
        assertTrue(info.getLeft().isInEar());
        assertTrue(info.getLeft().isMaster());
        assertFalse(info.getLeft().isCharging());
        assertEquals(70, info.getRight().getBattery());
        assertTrue(info.getRight().isCharging());
        assertFalse(info.getRight().isInEar());
        // Of caseAndCharging 0x65, the low nibble 5 gives the case 50, and the high nibble 6 holds
        // the charging flags that are read as right and case charging.
        assertEquals(50, info.getCaseDevice().getBattery());
        assertTrue(info.getCaseDevice().isCharging());
        // A lid byte of 0x00 reads as an open case.
        assertTrue(info.getCaseDevice().isOpen());
        assertEquals(5_000L, info.getCaseDevice().getLastUpdate());

        // from the right bud: its own level unknown (0xF), left 9 and in ear, case unknown, lid shut
        byte[] fromRight = apple(0x0E, 0x08, 0x9F, 0x0F, 0x08);
        // updateModeData starts from info, so any level the new advert marks unknown is taken from
        // it.
        HeadsetInfo next = DeviceInfoCreator.updateModeData(ParserEnum.MainPair, info, fromRight, 6_000L, pro);
        // From the right bud the nibbles of 0x9F change roles: 9 goes to the left as 90, while 0xF
        // is unknown and leaves the right at its earlier 70.
        assertEquals(90, next.getLeft().getBattery());
        assertTrue(next.getLeft().isInEar());
        assertFalse(next.getLeft().isMaster());
        assertEquals(70, next.getRight().getBattery());
        assertEquals(50, next.getCaseDevice().getBattery());
        assertFalse(next.getCaseDevice().isOpen());
        // The lid went from 0x00 to 0x08, that is from open to shut, so the case records a state
        // change.
        assertTrue(next.getCaseDevice().isStateChange());
        // The right bud's timestamp still moves forward even though its level was carried over.
        assertEquals(6_000L, next.getRight().getLastUpdate());

        // the user's battery exchange swaps the sides
        pro.setBatteryExchange(true);
        // With the exchange flag on, the same Apple bytes parsed by Airoha1562 give the earlier
        // values with the two sides swapped, including charging and in-ear state.
        HeadsetInfo swapped = DeviceInfoCreator.createModeDateOrUpdate(ParserEnum.Airoha1562, null, fromLeft, 5_000L, pro);
        assertEquals(70, swapped.getLeft().getBattery());
        assertTrue(swapped.getLeft().isCharging());
        assertEquals(80, swapped.getRight().getBattery());
        assertTrue(swapped.getRight().isInEar());

        // a single-unit model shows its level in every item the screens read
        HeadsetInfo max = DeviceInfoCreator.createModeDateOrUpdate(ParserEnum.MainConnect, null,
                apple(0x0A, 0x20, 0xF6, 0x1F, 0x00), 5_000L, config(HeadsetEnum.AIRPODSMAX, 0));
        // Of levels 0xF6, the 6 gives 60 while 0xF marks the other side unknown; the single level
        // then fills the battery item, the right bud and the case.
        assertEquals(60, max.getBatteryItem().getBattery());
        assertTrue(max.getBatteryItem().isCharging());
        assertEquals(60, max.getRight().getBattery());
        assertEquals(60, max.getCaseDevice().getBattery());
        assertTrue(max.isOnlyMasterBattery());
    }

    /** Battery bytes 0bSVVVVVVV: S charging, V percent, 0x7F unknown. */
    @Test
    public void batteryByteLayout() {
        HeadsetDataConfig buds = config(HeadsetEnum.BEATSSTUDIOBUDS, 1);
        byte[] data = new byte[11];
        // This Mtk layout reads the left level from byte 8, the right from byte 9 and the case
        // from byte 10. Bytes 5 and 7 carry the values the layout expects, and all other bytes are
        // zero.
        data[5] = 0x11 + 0x10;
        data[7] = 0x33;
        // 0x80 | 60 is 0xBC: the high bit marks charging and the low seven bits give 60.
        data[8] = (byte) (0x80 | 60);
        data[9] = 45;
        data[10] = 0x7F;
        HeadsetInfo info = DeviceInfoCreator.checkUnknownModeDateOrUpdate(ParserEnum.Mtk, null, data, 1L, buds);
        assertEquals(60, info.getLeft().getBattery());
        assertTrue(info.getLeft().isCharging());
        assertEquals(45, info.getRight().getBattery());
        assertFalse(info.getRight().isCharging());
        // With no earlier info to fall back on, the unknown case reads as -1.
        assertEquals(-1, info.getCaseDevice().getBattery());

        data[8] = 0x7F;
        data[10] = (byte) (0x80 | 30);
        // The second pass starts from info, with the left now unknown and the case at 30 and
        // charging.
        HeadsetInfo next = DeviceInfoCreator.checkUnknownModeDateOrUpdate(ParserEnum.Mtk, info, data, 2L, buds);
        // The left keeps 60 from info because 0x7F carries no level.
        assertEquals(60, next.getLeft().getBattery());
        assertEquals(30, next.getCaseDevice().getBattery());
        assertTrue(next.getCaseDevice().isCharging());
        assertFalse(next.getLeft().isInEar());

        buds.setBatteryExchange(true);
        // Starting from null with the second data, the exchange moves the right's 45 to the left,
        // and the left's unknown level becomes a right of -1.
        HeadsetInfo swapped = DeviceInfoCreator.checkUnknownModeDateOrUpdate(ParserEnum.Mtk, null, data, 3L, buds);
        assertEquals(45, swapped.getLeft().getBattery());
        assertEquals(-1, swapped.getRight().getBattery());

        // data too short for the layout leaves the previous info; the update never gives null
        assertSame(next, DeviceInfoCreator.updateModeData(ParserEnum.Mtk, next, new byte[4], 4L, buds));
    }

    /** The other makes: where each layout keeps the left, right and case bytes. */
    @Test
    public void vendorLayouts() {
        // Each row gives the parser, the model, the advert length and the index of the left byte;
        // the right and case bytes follow at offsets +1 and +2.
        Object[][] layouts = {
                {ParserEnum.HuaweiFreeBuds, HeadsetEnum.FREEBUDSPRO, 16, 13},
                {ParserEnum.OppoEncoX2, HeadsetEnum.OPPO_ENCO_X2, 18, 15},
                {ParserEnum.OnePlusBudsAce, HeadsetEnum.ONEPLUS_BUDS_ACE, 18, 15},
                {ParserEnum.RedmiBuds4Lite, HeadsetEnum.REDMIBUDS4QCB, 17, 8},
                {ParserEnum.SamsungBuds2, HeadsetEnum.SAMSUNG_GALAXY_BUDS2, 13, 10},
        };
        for (Object[] layout : layouts) {
            byte[] data = new byte[(int) layout[2]];
            int offset = (int) layout[3];
            data[offset] = 55;
            // The right byte also sets the high bit, so the right bud should read as charging at
            // 65.
            data[offset + 1] = (byte) (0x80 | 65);
            data[offset + 2] = 75;
            HeadsetDataConfig config = config((HeadsetEnum) layout[1], 1);
            HeadsetInfo info = DeviceInfoCreator.createModeDateOrUpdate((ParserEnum) layout[0], null, data, 1L, config);
            // Each assertion is labelled with the parser's name so that a failure shows which
            // layout broke.
            String name = layout[0].toString();
            assertEquals(name, 55, info.getLeft().getBattery());
            assertEquals(name, 65, info.getRight().getBattery());
            assertTrue(name, info.getRight().isCharging());
            assertEquals(name, 75, info.getCaseDevice().getBattery());
        }
    }

    /** vivo and iQOO: the whole raw record, walked to its manufacturer-specific structure. */
    @Test
    public void vivoRawRecord() {
        // The record is a run of length-prefixed structures, where each length counts the type
        // byte plus its data. Here 0x09 covers 0xFF and the eight bytes after it, and a length of
        // 0x00 ends the record. The parser takes the last three bytes of the 0xFF structure as the
        // left, right and case levels.
        byte[] record = {
                0x02, 0x01, 0x06,                                  // flags
                0x05, 0x09, 'v', 'i', 'v', 'o',                    // name
                0x09, (byte) 0xFF, 0x34, 0x12, 0x01, 0x02, 0x03,   // manufacturer data ...
                40, (byte) (0x80 | 50), 0x7F,                      // ... ending in L, R, case
                0x00};
        HeadsetInfo first = DeviceInfoCreator.createBluetoothDevice(30, config(HeadsetEnum.VIVO_TWS3, 1));
        // The earlier info first is passed in, so the unknown case byte 0x7F keeps first's level.
        HeadsetInfo info = DeviceInfoCreator.createViVoModeDateOrUpdate(first, record, 1L, config(HeadsetEnum.VIVO_TWS3, 1));
        assertEquals(40, info.getLeft().getBattery());
        assertEquals(50, info.getRight().getBattery());
        // 0x80 | 50 sets the charging bit, and the right bud reads as 50.
        assertTrue(info.getRight().isCharging());
        // the earlier level stays where the advert has none
        assertEquals(first.getCaseDevice().getBattery(), info.getCaseDevice().getBattery());
    }
}
