/*
 * Presenter bound to the IMemberOrderAct.IVMemberOrder view, adding nothing beyond BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.IMemberOrderAct;

public class PMemberOrderAct extends BasePresenter<IMemberOrderAct.IVMemberOrder> {
    public PMemberOrderAct(IMemberOrderAct.IVMemberOrder mView) {
        super(mView);
    }
}
