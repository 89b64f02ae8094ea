/*
 * Progress callbacks for one headset connect attempt: onConnecting when the attempt starts and
 * onConnectFail when it does not finish in time.
 */
package cn.galvito.andpodsop.util;

public interface HeadsetConnectStateEvent {
    void onConnecting();

    void onConnectFail();
}
