/*
 * Implements BaseParser with both methods native, plus a private static native checkBatteryValid
 * taking a battery value and a maximum; the static block calls vmppro.init three times when the
 * class initializes, before any native call.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

import shellsuperv.vmppro;

public class MainPairParser implements BaseParser{

    static {
        vmppro.init(224);
        vmppro.init(223);
        vmppro.init(222);
    }

    @Override
    public native HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config);

    @Override
    public native HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config);

    private static native boolean checkBatteryValid(int battery, int maxRange);

}
