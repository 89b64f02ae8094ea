/*
 * Base for presenters: holds the view and collects every subscription handle in
 * mCompositeSubscription so detachView can cancel them together. The get*Subscriber factories
 * build callbacks that differ in whether they check the network first, show loading, toast when
 * offline, and where errors go.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.exception.NoNetWorkException;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.ILoadingView;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

public abstract class BasePresenter<T extends ILoadingView> {

    /**
     * Set in the constructor and cleared by detachView; several callbacks check it for null, but
     * others call it directly.
     */
    protected T mView;

    /**
     * Created lazily by addSubscribe and null until the first handle arrives; unSubscribe disposes
     * it.
     */
    protected CompositeDisposable mCompositeSubscription;


    public BasePresenter(T view) {
        this.mView = view;
    }

    /**
     * Every factory below calls this from onSubscribe, which is what ties each request to
     * detachView.
     */
    public void addSubscribe(Disposable disposableHandle) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeDisposable();
        }
        mCompositeSubscription.add(disposableHandle);
    }

    /**
     * Clears the view and then disposes every handle collected so far; afterwards only callbacks
     * that check mView for null can run without failing.
     */
    public void detachView() {
        mView = null;
        unSubscribe();
    }

    /**
     * Single-result callback with no network check and no loading indicator; an error hides
     * loading and hands the throwable to showError.
     */
    public <T> SingleObserver<T> getSingleSubscriber(final OnSubscribeSuccess<T> onSubscribeSuccess) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                addSubscribe(disposableHandle);
            }

            @Override
            public void onSuccess(T t) {
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.hideLoading();
                mView.showError(throwable);
            }
        };
    }

    /**
     * Like getSingleSubscriber, but an error calls onSuccess with null instead of showing it, so
     * the callback must accept a null result.
     */
    public <T> SingleObserver<T> getSingleSubscriberNoToast(final OnSubscribeSuccess<T> onSubscribeSuccess) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                addSubscribe(disposableHandle);
            }

            @Override
            public void onSuccess(T t) {
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.hideLoading();
                onSubscribeSuccess.onSuccess(null);
            }
        };
    }

    /**
     * When offline it toasts, disposes the handle and never registers it, so onNext never arrives;
     * otherwise it shows loading, and onNext hides it before the success callback.
     */
    public <T> Observer<T> getSubscriber(final OnSubscribeSuccess<T> onSubscribeSuccess) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                if (!AppContext.isNetworkAvailable()) {
                    if (mView != null) {
                        mView.showToast(AppContext.getString(R.string.load_no_network));
                    }
                    disposableHandle.dispose();
                    return;
                }
                if (mView != null) {
                    mView.showLoading();
                }
                addSubscribe(disposableHandle);
            }

            @Override
            public void onNext(T t) {
                mView.hideLoading();
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                mView.hideLoading();
                mView.showError(throwable);
            }
        };
    }

    /**
     * Silent variant: offline requests are disposed without a toast, no loading is shown, and
     * errors are ignored entirely.
     */
    public <T> Observer<T> getSubscriberNoHint(final OnSubscribeSuccess<T> onSubscribeSuccess) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                if (!AppContext.isNetworkAvailable()) {
                    disposableHandle.dispose();
                    return;
                }
                addSubscribe(disposableHandle);
            }

            @Override
            public void onNext(T t) {
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        };
    }

    /**
     * Toasts and disposes when offline like getSubscriber, but never shows or hides loading;
     * errors go straight to showError.
     */
    public <T> Observer<T> getSubscriberNoProgress(final OnSubscribeSuccess<T> onSubscribeSuccess) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                if (!AppContext.isNetworkAvailable()) {
                    if (mView != null) {
                        mView.showToast(AppContext.getString(R.string.load_no_network));
                    }
                    disposableHandle.dispose();
                    return;
                }
                addSubscribe(disposableHandle);
            }

            @Override
            public void onNext(T t) {
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                mView.showError(throwable);
            }
        };
    }

    /**
     * Errors go to the caller's onFail, followed by hiding loading; onComplete also hides loading,
     * so both end paths clear the indicator.
     */
    public <T> Observer<T> getSubscriberWithFail(final OnSubscribe<T> onSubscribeSuccess) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                if (!AppContext.isNetworkAvailable()) {
                    mView.showToast(AppContext.getString(R.string.load_no_network));
                    disposableHandle.dispose();
                    return;
                }
                if (mView != null) {
                    mView.showLoading();
                }
                addSubscribe(disposableHandle);
            }

            @Override
            public void onNext(T t) {
                mView.hideLoading();
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onComplete() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                onSubscribeSuccess.onFail(throwable);
                mView.hideLoading();
            }
        };
    }

    /**
     * Offline is reported to onFail as a NoNetWorkException before disposing, so the caller
     * handles no-network like any other failure; onNext still hides loading although this variant
     * never shows it.
     */
    public <T> Observer<T> getSubscriberWithFailNoProgress(final OnSubscribe<T> onSubscribeSuccess) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposableHandle) {
                if (!AppContext.isNetworkAvailable()) {
                    onSubscribeSuccess.onFail(new NoNetWorkException());
                    disposableHandle.dispose();
                    return;
                }
                addSubscribe(disposableHandle);
            }

            @Override
            public void onNext(T t) {
                mView.hideLoading();
                onSubscribeSuccess.onSuccess(t);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                onSubscribeSuccess.onFail(throwable);
            }

        };
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    public void showLoading(String msg) {
        if (mView != null) {
            mView.showLoading(msg);
        }
    }

    /**
     * An absent key yields the default JSON {"active":false}, and an empty stored string yields a
     * new AccountInfo with active false, so both cases produce an inactive account.
     */
    public AccountInfo localAccountInfo() {
        String info = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(info)) {
            return gson.fromJson(info, AccountInfo.class);
        } else {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            return accountInfo;
        }
    }

    /**
     * Uses the application context, so the toast works even after the view has been detached.
     */
    @Subscribe
    public void showToast(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing if addSubscribe was never called.
     */
    public void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.dispose();
        }
    }

    /**
     * Silent check: offline requests are disposed without notice and errors are ignored; only a
     * received VersionInfo reaches the view.
     */
    public void versionCheck() {
        DataManager.versionCheck()
                .subscribe(new Observer<VersionInfo>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposableHandle) {
                        if (!AppContext.isNetworkAvailable()) {
                            disposableHandle.dispose();
                            return;
                        }
                        addSubscribe(disposableHandle);
                    }

                    @Override
                    public void onNext(VersionInfo t) {
                        mView.versionCheck(t);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

}
