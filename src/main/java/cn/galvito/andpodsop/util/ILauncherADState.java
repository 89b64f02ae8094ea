/*
 * Lifecycle and display callbacks that drive a launcher ad.
 */
package cn.galvito.andpodsop.util;

public interface ILauncherADState {
    void onRestart();

    void onStop();

    void onDestroy();

    void showADDelayed();

    void showAD();
}
