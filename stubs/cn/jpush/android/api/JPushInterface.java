/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api; the push SDK is replaced here). No
 * push service is reachable from this build, so no messages arrive. The alias is kept in the
 * app's preferences: setAlias/deleteAlias/getAlias change or read it and report the operation
 * (sequence, alias, error code 0) to the app's JPushMessageReceiver through the broadcast
 * ACTION_RECEIVER_MESSAGE, as the push service would.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class JPushInterface {
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";

    private static final String PREFS = "cn.jpush.android.stand_in";
    private static final String KEY_ALIAS = "alias";
    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isPushStopped(Context context) {
        return !initialized;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        report(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        report(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        report(context, sequence, prefs(context).getString(KEY_ALIAS, null));
    }

    /** Reports that the user opened a push notification; nothing is sent from this build. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK, String data) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void report(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_RECEIVER_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_OPERATION, OPERATION_ALIAS)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ALIAS, alias)
                .putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
