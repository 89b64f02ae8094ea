/*
 * Turns the BLE adverts seen while adding a headset into HeadsetInfo battery snapshots for the
 * battery view. Only Apple-format adverts (manufacturer 0x004C) of the selected model are read:
 * byte 3 must hold the model index, AirTag adverts are skipped, and an advert from another
 * address must pass DeviceFilterUtil's nearest-candidate check. 27-byte adverts of Apple-protocol
 * models use the connected format (the pairing format for H2 chips unless byte 0 is 1), other
 * 27-byte adverts the Airoha format, and the rest the pairing format. Each parsed snapshot goes to
 * the listener set with setResultParserListener.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import cn.galvito.andpodsop.entity.ChipEnum;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.ProtocolEnum;

public class BatteryDataManager {
    private static final int APPLE_MANUFACTURER_ID = 0x4C;

    private ResultParserListener resultParserListener;
    /**
     * The advert that identified the headset during pairing; adverts from its address are
     * accepted without the nearest-candidate check.
     */
    private ScanResult preScanResult;
    private BluetoothDevice connectedDevice;
    private HeadsetInfo currentHeadsetInfo;
    private HeadsetEnum currentHeadsetEnum;

    public interface ResultParserListener {
        void onResultParser(HeadsetInfo headsetInfo);
    }

    public void setResultParserListener(ResultParserListener resultParserListener) {
        this.resultParserListener = resultParserListener;
    }

    public void setPreData(ScanResult scanResult, BluetoothDevice connectedDevice) {
        this.preScanResult = scanResult;
        this.connectedDevice = connectedDevice;
    }

    /**
     * @param headsetEnum  the selected model
     * @param callbackType the scan callback type the result came with
     * @param result       one advert
     */
    public void parserResult(HeadsetEnum headsetEnum, int callbackType, ScanResult result) {
        if (headsetEnum == null || result == null || result.getScanRecord() == null) {
            return;
        }
        byte[] data = result.getScanRecord().getManufacturerSpecificData(APPLE_MANUFACTURER_ID);
        if (data == null || data.length <= 10) {
            return;
        }
        // AirTag adverts carry 0x19 0x05 in bytes 1 and 2.
        if (data[1] == 0x19 && data[2] == 0x05) {
            return;
        }
        if ((data[3] & 0xFF) != (headsetEnum.getIndex() & 0xFF)) {
            return;
        }
        String address = result.getDevice() == null ? null : result.getDevice().getAddress();
        boolean ownAddress = address != null && preScanResult != null && preScanResult.getDevice() != null
                && address.equals(preScanResult.getDevice().getAddress());
        if (!DeviceFilterUtil.isValid(result, headsetEnum, ownAddress)) {
            return;
        }
        if (headsetEnum != currentHeadsetEnum) {
            // Another model was selected: start from a fresh snapshot.
            currentHeadsetInfo = null;
            currentHeadsetEnum = headsetEnum;
        }
        HeadsetDataConfig dataConfig = new HeadsetDataConfig(headsetEnum);
        if (connectedDevice != null) {
            dataConfig.setHeadsetAddress(connectedDevice.getAddress());
        }
        DeviceInfoCreator.ParserEnum parserEnum;
        if (data.length == 27) {
            if (headsetEnum.getProtocolEnum() == ProtocolEnum.APPLE) {
                if ((headsetEnum.getChip() == ChipEnum.H2 || headsetEnum.getChip() == ChipEnum.H2B) && data[0] != 1) {
                    parserEnum = DeviceInfoCreator.ParserEnum.MainPair;
                } else {
                    parserEnum = DeviceInfoCreator.ParserEnum.MainConnect;
                }
            } else {
                parserEnum = DeviceInfoCreator.ParserEnum.Airoha1562;
            }
        } else {
            // The pairing format needs at least 15 bytes.
            if (data.length < 15) {
                return;
            }
            parserEnum = DeviceInfoCreator.ParserEnum.MainPair;
        }
        try {
            currentHeadsetInfo = DeviceInfoCreator.checkUnknownModeDateOrUpdate(parserEnum, currentHeadsetInfo,
                    data, result.getTimestampNanos(), dataConfig);
        } catch (RuntimeException e) {
            LogUtil.e("battery parse failed: " + e.getMessage());
            return;
        }
        if (currentHeadsetInfo != null && resultParserListener != null) {
            resultParserListener.onResultParser(currentHeadsetInfo);
        }
    }
}
