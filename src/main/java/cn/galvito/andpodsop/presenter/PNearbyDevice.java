/*
 * Presenter for an INearbyDevice view with no behavior beyond BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.INearbyDevice;

public class PNearbyDevice extends BasePresenter<INearbyDevice> {
    public PNearbyDevice(INearbyDevice mView) {
        super(mView);
    }
}
