/*
 * Presenter for an ILocationHeadset view with no behavior beyond BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.ILocationHeadset;

public class PLocationHeadset extends BasePresenter<ILocationHeadset> {
    public PLocationHeadset(ILocationHeadset mView) {
        super(mView);
    }
}
