package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.AccountInfo;

/**
 * Login, account refresh, WeChat binding and logout (LoginPresenter).
 */
public interface ILoginView extends ILoadingView {

    void getUserInfoSuccess(AccountInfo accountInfo, boolean accountRegist);

    void bindToWxSuccess(AccountInfo accountInfo);

    void logoutSuccess();
}
