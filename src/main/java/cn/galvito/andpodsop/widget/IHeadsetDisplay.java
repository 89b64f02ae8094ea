/*
 * Contract for a component that shows a connected headset: set the device, render a model-specific
 * view or headset data into a host frame, toggle a more button, and release resources.
 */
package cn.galvito.andpodsop.widget;

import android.bluetooth.BluetoothDevice;
import android.widget.FrameLayout;

import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;

public interface IHeadsetDisplay {

    void setConnectHeadset(BluetoothDevice mDevice);

    void setDisPlayView(FrameLayout mFrDataInfo, HeadsetEnum headsetEnum);

    void setDataView(FrameLayout mFrDataInfo, HeadsetInfo headsetInfo);

    void hideMoreBtn(boolean hide);

    void releaseData();

}
