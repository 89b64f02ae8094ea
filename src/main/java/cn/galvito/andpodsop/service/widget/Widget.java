/*
 * Defines the contract for a widget that can be redrawn from headset info plus the address of a
 * headset being connected, or can show a hint string instead.
 */
package cn.galvito.andpodsop.service.widget;

import cn.galvito.andpodsop.entity.HeadsetInfo;

public interface Widget {

    void updateWidget(HeadsetInfo headsetInfo, String connectingHeadsetAddress);

    void updateEmptyHintView(String hintString);

}
