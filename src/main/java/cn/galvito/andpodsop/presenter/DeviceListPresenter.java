/*
 * Binds an ILoadingView to the raw BasePresenter type and adds no behaviour of its own.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.ILoadingView;

public class DeviceListPresenter extends BasePresenter {

    public DeviceListPresenter(ILoadingView v) {
        super(v);
    }

}
