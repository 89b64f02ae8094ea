/*
 * Implements o_2<Integer> for LauncherActivity, ignoring the subscription handle, each value and
 * completion; only onError acts, printing the throwable's stack trace.
 */
package cn.galvito.andpodsop.activity;

import p9.o_2;

import s9.c_2;

 class LauncherActivity$3 implements o_2<Integer> {
    final LauncherActivity launcherActivity;
    public LauncherActivity$3(LauncherActivity launcherActivity){
        this.launcherActivity=launcherActivity;
    }
    @Override
    public void onSubscribe(c_2 disposable) {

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
