/*
 * Countdown timer that, from the fifth elapsed second on, calls
 * LauncherActivity.onCountdownWithoutAd on every tick while TCLauncherADStateImpl.adShow stays
 * false, each time logging the three adStartInitSuc flags with adShow and adClick; onFinish does
 * nothing.
 */
package cn.galvito.andpodsop.activity;

import android.os.CountDownTimer;

import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.TCLauncherADStateImpl;

 class SplashCountDownTimer extends CountDownTimer {
    final LauncherActivity launcherActivity;
    public SplashCountDownTimer(LauncherActivity launcherActivity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.launcherActivity=launcherActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // seconds elapsed of the 10-second countdown
        int second = 10 - (int) (millisUntilFinished / 1000);
        // millisUntilFinished of 5400 gives 10 - 5 = 5 and takes this branch, while 6000 gives 10
        // - 6 = 4 and does not; adStartInitSuc needs at least three elements for the log below.
        if (second >= 5) {
            if (!TCLauncherADStateImpl.adShow) {
                LauncherActivity.onCountdownWithoutAd(launcherActivity);
                boolean[] adStartInitSuc= AppUtil.adStartInitSuc;
                LogUtil.d("=====>启动页停留"+second+"秒，\n" +
                        "广告执行初始化:"+adStartInitSuc[0] +"\n" +
                        "广告初始化执行回调:"+adStartInitSuc[1] +"\n" +
                        "广告初始化成功:"+adStartInitSuc[2] +"\n" +
                        "展示广告:"+TCLauncherADStateImpl.adShow +"\n" +
                        "点击广告:"+TCLauncherADStateImpl.adClick);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
