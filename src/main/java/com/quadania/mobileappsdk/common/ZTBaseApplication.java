package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Application for games that use the SDK: it starts the SDK (ZTBaseUtils.initApplication) and
 * keeps the stack of the SDK's own screens, so they can be closed together once a login or bind
 * is done, and finishes every activity of the app when the user refuses the privacy terms.
 */
@Keep
public class ZTBaseApplication extends Application {

    /**
     * Set in onCreate. It stays null when the host declares a different Application class.
     */
    private static ZTBaseApplication instance;

    /**
     * The SDK screens opened since the last clearActivity.
     */
    private static final List<Activity> acList = new ArrayList<>();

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
        // Set before initApplication, so code run from there can already use getInstance.
        instance = this;
        ZTBaseUtils.initApplication(this);
    }

    public void addActivity(Activity activity) {
        synchronized (acList) {
            // Each screen is listed once, so clearActivity finishes it once.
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
            // Works on a copy, so the lock is not held while finishing. Screens added during the
            // loop go to the emptied list.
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
     * Finishes every activity of the app that is still alive (utils.Utils follows them from the
     * SDK's start on).
     */
    public void finishLifeCycleActivity() {
        // clearActivity afterwards still empties the SDK list. Screens already finishing are
        // skipped by its isFinishing check.
        ActivityUtils.finishAllActivities();
        clearActivity();
    }
}
