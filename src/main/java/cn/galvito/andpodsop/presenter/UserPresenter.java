/*
 * Handles account actions. cancelAccount notifies the view through the base subscriber. logout
 * uses a hand-written observer whose subscription is registered with the presenter, and it
 * notifies the view on each response. The cached token is replaced with an empty string only when
 * the stream completes, so an error leaves the token as it was.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.view.IUserView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserPresenter extends BasePresenter<IUserView> {
    public UserPresenter(IUserView iView) {
        super(iView);
    }

    public void cancelAccount() {
        DataManager.cancelAccount()
                .subscribe(getSubscriber((info) -> {
                    mView.cancelAccountSuccess();
                }));
    }

    public void logout() {
        DataManager.logout()
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the handle lets the presenter dispose this request along
                        // with its others.
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onNext(Response data) {
                        mView.logoutSuccess();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the view hears of the logout before the token is
                        // cleared.
                        TokenManager.getInstance().cacheToken("");
                    }
                });
    }
}
