/*
 * Keeps one Application reference for the package and, through lifecycle callbacks registered on
 * it, an ordered list of live activities. An activity moves to the end of ACTIVITY_LIST whenever
 * it is created, started or resumed, and leaves the list when destroyed. The last element is
 * therefore the one most recently brought forward. Every access to the list in this class locks on
 * the list itself.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the application context for the other utilities and keeps the list of live activities
 * (oldest first) that {@link ActivityUtils} reads. {@link #init(Context)} must run once, from the
 * application start; a second call with the same application changes nothing.
 */
public final class Utils {

    private static Application sApplication;

    /**
     * Guarded by its own monitor, since the lifecycle callbacks write it. Paused and stopped
     * activities stay listed until they are destroyed.
     */
    static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setTopActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    setTopActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setTopActivity(activity);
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
                public void onActivityDestroyed(Activity activity) {
                    synchronized (ACTIVITY_LIST) {
                        ACTIVITY_LIST.remove(activity);
                    }
                }
            };

    private Utils() {
    }

    public static void init(final Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (!(app instanceof Application)) {
            return;
        }
        // Returning early for the same application keeps the callbacks from being registered on it
        // twice.
        if (sApplication == app) {
            return;
        }
        // With a different application the callbacks move over, so events come from one
        // application at a time; the list itself is kept.
        if (sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        sApplication = (Application) app;
        sApplication.registerActivityLifecycleCallbacks(CALLBACKS);
        // An activity passed in is listed at once, without waiting for its next lifecycle
        // callback.
        if (context instanceof Activity) {
            setTopActivity((Activity) context);
        }
    }

    /** The application given to {@link #init(Context)}, or null before that. */
    public static Application getApp() {
        return sApplication;
    }

    private static void setTopActivity(final Activity activity) {
        synchronized (ACTIVITY_LIST) {
            // For example, [A, B] with A resumed becomes [B, A]. getLast() cannot fail here,
            // because contains() has shown the list is not empty.
            if (ACTIVITY_LIST.contains(activity)) {
                if (!ACTIVITY_LIST.getLast().equals(activity)) {
                    ACTIVITY_LIST.remove(activity);
                    ACTIVITY_LIST.addLast(activity);
                }
            } else {
                ACTIVITY_LIST.addLast(activity);
            }
        }
    }
}
