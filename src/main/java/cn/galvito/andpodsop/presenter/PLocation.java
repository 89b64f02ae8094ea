/*
 * Presenter for an ILocation view that adds nothing beyond BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.ILocation;

public class PLocation extends BasePresenter<ILocation> {
    public PLocation(ILocation mView) {
        super(mView);
    }
}
