/*
 * Presenter for the profile screen; it inherits LoginPresenter's account actions and adds a user
 * info refresh.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IMineView;

/**
 * 我的界面
 *
 */
public class MinePresenter extends LoginPresenter<IMineView> {
    public MinePresenter(IMineView mView) {
        super(mView);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Unlike getAccountInfo, uses getSubscriberNoProgress and passes false as the second view
        // argument.
        DataManager.getUserInfo().subscribe(getSubscriberNoProgress((OnSubscribeSuccess<AccountInfo>) accountInfo -> {
            mView.getUserInfoSuccess(accountInfo, false);
        }));
    }
}
