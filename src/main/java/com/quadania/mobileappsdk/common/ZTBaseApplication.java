package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Application for games that use the SDK: it starts the SDK (ZTBaseUtils.initApplication) and
 * keeps the stack of the SDK's own screens, so they can be closed together once a login or bind
 * is done. It also follows every activity of the app, so all of them can be finished when the
 * user refuses the privacy terms.
 */
@Keep
public class ZTBaseApplication extends Application {

    private static ZTBaseApplication instance;

    /**
     * The SDK screens opened since the last clearActivity.
     */
    private static final List<Activity> acList = new ArrayList<>();

    /**
     * Every activity of the app that is alive.
     */
    private final List<Activity> lifeCycleActivities = new ArrayList<>();

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    public static List<Activity> getAcList() {
        return acList;
    }

    /**
     * The config loaded from assets/ztsdk_config.properties.
     */
    public static Properties getZtProps() {
        return ZTUserInfo.getProps();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (lifeCycleActivities) {
                    lifeCycleActivities.add(activity);
                }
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
            public void onActivityDestroyed(Activity activity) {
                synchronized (lifeCycleActivities) {
                    lifeCycleActivities.remove(activity);
                }
            }
        });
        ZTBaseUtils.initApplication(this);
    }

    public void addActivity(Activity activity) {
        synchronized (acList) {
            if (activity != null && !acList.contains(activity)) {
                acList.add(activity);
            }
        }
    }

    /**
     * Finishes every SDK screen on the stack and empties it.
     */
    public void clearActivity() {
        List<Activity> copy;
        synchronized (acList) {
            copy = new ArrayList<>(acList);
            acList.clear();
        }
        for (Activity activity : copy) {
            try {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes every activity of the app that is still alive.
     */
    public void finishLifeCycleActivity() {
        List<Activity> copy;
        synchronized (lifeCycleActivities) {
            copy = new ArrayList<>(lifeCycleActivities);
        }
        for (Activity activity : copy) {
            try {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        clearActivity();
    }
}
