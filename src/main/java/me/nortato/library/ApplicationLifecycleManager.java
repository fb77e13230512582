package me.nortato.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities so the push receiver can tell whether the app is in the foreground;
 * the next activity starts before the previous one stops, so the count stays above 0 in between.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so isAppInForeground needs no reference to the registered instance. Only the
     * lifecycle callbacks change it, and they run on the main thread.
     */
    private static int startedActivities = 0;

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 or above even if a stop arrives with no matching start.
        if (startedActivities > 0) startedActivities--;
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
