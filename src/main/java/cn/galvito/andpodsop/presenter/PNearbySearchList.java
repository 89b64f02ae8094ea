/*
 * Presenter for an INearbySearchList view, adding nothing beyond BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.INearbySearchList;

public class PNearbySearchList extends BasePresenter<INearbySearchList> {
    public PNearbySearchList(INearbySearchList mView) {
        super(mView);
    }
}
