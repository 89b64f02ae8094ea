/*
 * Extends the JPush receiver, logging notification arrival and dismissal under the tag "TTTT"
 * before passing each call to the superclass. The other overrides only delegate, so building and
 * opening notifications keep the library's default behavior.
 */
package cn.galvito.andpodsop.service;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageService extends JPushMessageReceiver {
    @Override
    public Notification getNotification(Context context, NotificationMessage msg) {
        return super.getNotification(context, msg);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage msg) {
        Log.d("TTTT","Arrived"+ msg.toString());
        super.onNotifyMessageArrived(context, msg);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage msg) {
        Log.d("TTTT","Dismiss" +msg.toString());
        super.onNotifyMessageDismiss(context, msg);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
        super.onNotifyMessageOpened(context, msg);
    }

}
