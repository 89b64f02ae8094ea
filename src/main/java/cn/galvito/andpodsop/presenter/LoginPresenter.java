/*
 * Runs account actions for a login-capable view: each method subscribes to a DataManager or
 * TokenManager request and forwards the result to a view callback. getWeChatInfo chains two
 * requests, so user info is fetched only after the token request succeeds. logout uses its own
 * observer so it can act on completion. Subclasses such as MinePresenter reuse these methods with
 * a narrower view type.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.view.ILoginView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginPresenter<T extends ILoginView> extends BasePresenter<T> {

    public LoginPresenter(T mView) {
        super(mView);
    }

    /**
     * 绑定微信
     */
    public void bindToWx() {
        DataManager.bindToWx().subscribe(getSubscriber((OnSubscribeSuccess<AccountInfo>) accountInfo -> {
            mView.bindToWxSuccess(accountInfo);
        }));
    }

    /**
     * 获取登录成员信息
     */
    public void getAccountInfo() {
        DataManager.getUserInfo().subscribe(getSubscriber((OnSubscribeSuccess<AccountInfo>) accountInfo -> mView.getUserInfoSuccess(accountInfo, true)));
    }

    /**
     * 登录微信
     *
     * @param code
     */
    public void getWeChatInfo(String code) {
        // Skips both empty codes and the literal text "null", so for them no loading indicator is
        // shown and no request is sent.
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            return;
        }
        // Loading is shown before the token request, and the user info request below is nested in
        // the token's success callback, so it starts only after a token has arrived.
        mView.showLoading();
        // 获取登录Token
        TokenManager.getInstance().getTokenFromNet(code, "", "").subscribe(
                getSubscriber((OnSubscribeSuccess<String>) token -> {
                    // 获取用户信息
                    DataManager.getUserInfo().subscribe(getSubscriber((OnSubscribeSuccess<AccountInfo>) accountInfo ->
                            mView.getUserInfoSuccess(accountInfo, true)));
                }));
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Uses an Observer instead of getSubscriber so completion can be handled: the view
        // hears of success from onNext, and the token cache is overwritten only in onComplete, so
        // an error leaves the cached token as it was.
        DataManager.logout().subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscribe(disposable);
            }

            @Override
            public void onNext(Response response) {
                mView.logoutSuccess();
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
                // 清除本地Token缓存
                TokenManager.getInstance().cacheToken("");
            }
        });
    }
}
