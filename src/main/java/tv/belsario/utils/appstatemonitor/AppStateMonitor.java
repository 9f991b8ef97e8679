/*
 * Registers itself for the Application's activity lifecycle callbacks and counts started
 * activities. When the count steps from 0 to 1, every listener gets onForeground; when it steps
 * from 1 to 0, every listener gets onBackground. Nothing is counted until init runs. Calling init
 * again with the same application does nothing, while a different application replaces the
 * registration and resets the count. Listeners are called outside the lock, on the thread that
 * delivers the lifecycle callbacks.
 */
package tv.belsario.utils.appstatemonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.utils.Logger;

/**
 * Follows whether the host app is in the foreground by counting its started activities.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppStateMonitor";
    private static AppStateMonitor instance;

    /**
     * Copy-on-write lets listeners be added while a notification loop is running; being a set, it
     * keeps a listener added twice only once.
     */
    private final CopyOnWriteArraySet<AppStateListener> listeners = new CopyOnWriteArraySet<>();
    private Application application;
    private int startedActivities;

    public static synchronized AppStateMonitor getInstance() {
        if (null == instance) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        if (null != application) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        // Reset because none of the new application's activities have been counted yet.
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameForward;
        synchronized (this) {
            // Only the first start after zero notifies. Moving from activity A to B starts B
            // before stopping A, so the count goes 1, 2, 1 with no notification.
            cameForward = ++startedActivities == 1;
        }
        if (cameForward) {
            Logger.d(TAG, "App in foreground");
            for (AppStateListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentBack;
        synchronized (this) {
            // Clamped at zero so a stop with no counted start, e.g. for an activity started before
            // init, cannot drive the count negative.
            startedActivities = Math.max(0, startedActivities - 1);
            wentBack = startedActivities == 0;
        }
        if (wentBack) {
            Logger.d(TAG, "App in background");
            for (AppStateListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
