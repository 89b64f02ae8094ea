/*
 * Contract shared by every headset parser: dataCreator builds a HeadsetInfo from one scan record,
 * timestamp and config, and dataUpdate also receives the previous HeadsetInfo.
 */
package cn.galvito.andpodsop.parser;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public interface BaseParser {
    HeadsetInfo dataCreator(byte[] scanRecord, long timestamp, HeadsetDataConfig config);

    HeadsetInfo dataUpdate(HeadsetInfo oldInfo, byte[] scanRecord, long timestamp, HeadsetDataConfig config);
}
