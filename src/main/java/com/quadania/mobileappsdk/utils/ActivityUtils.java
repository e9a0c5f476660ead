package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the activity list that {@link Utils} keeps from the application's lifecycle callbacks.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The most recently created, started or resumed activity that is still alive, or null. */
    public static Activity getTopActivity() {
        // Holds the list's monitor while reading. Code that changes Utils.ACTIVITY_LIST must lock
        // on the same object for this to hold.
        synchronized (Utils.ACTIVITY_LIST) {
            // The newest entries are at the end, so the walk goes backwards. Finishing or
            // destroyed entries stay in the list and are skipped.
            for (int i = Utils.ACTIVITY_LIST.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITY_LIST.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Exact class match: subclasses do not count. Unlike getTopActivity, finishing or destroyed
     * activities still count here.
     */
    public static boolean isActivityExistsInStack(final Class<? extends Activity> clz) {
        synchronized (Utils.ACTIVITY_LIST) {
            for (Activity activity : Utils.ACTIVITY_LIST) {
                if (activity.getClass().equals(clz)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Finishes every live activity of the given class. */
    public static void finishActivity(final Class<? extends Activity> clz) {
        finish(clz);
    }

    /** Finishes every live activity of the app. */
    public static void finishAllActivities() {
        finish(null);
    }

    private static void finish(final Class<? extends Activity> clz) {
        // Matches are copied out and finish() is called outside the lock. Lifecycle callbacks that
        // change the list then cannot disturb the iteration.
        List<Activity> toFinish = new ArrayList<>();
        synchronized (Utils.ACTIVITY_LIST) {
            for (Activity activity : Utils.ACTIVITY_LIST) {
                // A null class matches every activity.
                if (clz == null || activity.getClass().equals(clz)) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Locks the activity to the game's orientation, following the sensor within it. Android 8.0
     * (API 26) throws for translucent activities that fix their orientation, so nothing is set
     * there.
     */
    public static void setRequestedOrientation(final Activity activity, final boolean isLandscape) {
        if (activity == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        activity.setRequestedOrientation(isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
