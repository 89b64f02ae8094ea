/*
 * Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service; the push SDK is replaced
 * here): the app subclasses it to hear from push. Only alias results arrive in this build (see
 * JPushInterface); the notification callbacks are never called.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && JPushInterface.ACTION_RECEIVER_MESSAGE.equals(intent.getAction())
                && JPushInterface.OPERATION_ALIAS.equals(intent.getStringExtra(JPushInterface.EXTRA_OPERATION))) {
            JPushMessage message = new JPushMessage();
            message.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
            message.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
            message.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
            onAliasOperatorResult(context, message);
        }
    }

    /** The notification to show for msg; null lets the push service build its default one. */
    public Notification getNotification(Context context, NotificationMessage msg) {
        return null;
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage msg) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage msg) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
    }

    public void onMessage(Context context, CustomMessage msg) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
