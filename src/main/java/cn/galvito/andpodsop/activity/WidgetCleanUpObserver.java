/*
 * Implements Observer<Integer> for LauncherActivity, ignoring the subscription handle, each value and
 * completion; only onError acts, printing the throwable's stack trace.
 */
package cn.galvito.andpodsop.activity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

 class WidgetCleanUpObserver implements Observer<Integer> {
    final LauncherActivity launcherActivity;
    public WidgetCleanUpObserver(LauncherActivity launcherActivity){
        this.launcherActivity=launcherActivity;
    }
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Integer integer) {

    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
