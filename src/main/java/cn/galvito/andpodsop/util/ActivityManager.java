/*
 * Tracks the app's live activities through ActivityLifecycleCallbacks registered on the
 * Application, so that other code can check whether an activity of a class is alive.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a weak reference to each activity created after init registers the callbacks, so
 * isActivityAlive can answer by class name without keeping activities in memory. A reference is
 * dropped when its activity is destroyed or has already been collected. init(Application) must run
 * before any activity it should see, because earlier activities are never recorded.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Stops the callbacks from being registered twice, which would add each activity twice.
     */
    private boolean initialized;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        // Double-checked locking, where the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isActivityAlive(String className) {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // Compares the exact runtime class name, so a subclass does not match, and a finishing
            // activity counts as gone before onActivityDestroyed removes it.
            if (activity != null && activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            // Also prunes references whose activity was already collected, so empty entries do not
            // pile up.
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }
}
