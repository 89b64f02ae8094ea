/*
 * Runnable that calls LauncherActivity.onAdFinish on the captured activity, on whichever thread
 * runs it.
 */
package cn.galvito.andpodsop.activity;

 class AdFinishRunnable implements Runnable{
    final LauncherActivity launcherActivity;
    public AdFinishRunnable(LauncherActivity launcherActivity){
        this.launcherActivity=launcherActivity;
    }
    @Override
    public void run() {
        LauncherActivity.onAdFinish(launcherActivity);
    }
}
