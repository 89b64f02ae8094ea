/*
 * Extends ILoadingView with a callback taking a list of HeadsetItem and one taking a Throwable.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.HeadsetItem;

import java.util.List;

/**
 * The headset model list (DevicePresenter, SplashPresenter).
 */
public interface IDeviceView extends ILoadingView {

    void onGetDeviceListSuccess(List<HeadsetItem> headsetList);

    void onError(Throwable throwable);
}
