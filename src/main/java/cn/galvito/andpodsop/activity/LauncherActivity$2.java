/*
 * Runnable that calls LauncherActivity._access$100 on the captured activity, on whichever thread
 * runs it.
 */
package cn.galvito.andpodsop.activity;

 class LauncherActivity$2 implements Runnable{
    final LauncherActivity launcherActivity;
    public LauncherActivity$2(LauncherActivity launcherActivity){
        this.launcherActivity=launcherActivity;
    }
    @Override
    public void run() {
        LauncherActivity._access$100(launcherActivity);
    }
}
