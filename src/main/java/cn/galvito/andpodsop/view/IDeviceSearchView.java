/*
 * Extends ILoadingView with two callbacks that each take a list of HeadsetItem, including the
 * empty-search one.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.HeadsetItem;

import java.util.List;

/**
 * The headset model search (DeviceSearchPresenter).
 */
public interface IDeviceSearchView extends ILoadingView {

    void onSearchSuccess(List<HeadsetItem> items);

    void onEmptySearch(List<HeadsetItem> headsetItems);
}
