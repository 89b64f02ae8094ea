/*
 * Stand-in for JPush's JCommonService (cn.jpush.android.service; the push SDK is replaced here):
 * the service the push SDK keeps alive in the app's process. With no push service it binds to
 * nothing and stops when started.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
