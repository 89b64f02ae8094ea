/*
 * Implements BaseParser with both methods declared native, so building or updating a HeadsetInfo
 * from scan bytes runs outside Java; the static block first calls vmppro.init twice when the class
 * initializes.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

import shellsuperv.vmppro;

public class AirohaParser implements BaseParser{

    static {
        vmppro.init(238);
        vmppro.init(237);
    }

    @Override
    public native HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config);

    @Override
    public native HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config);

}
