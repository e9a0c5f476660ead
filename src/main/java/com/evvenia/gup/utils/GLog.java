package com.evvenia.gup.utils;

import android.app.Application;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.Utils;

/**
 * Log of the account module. It writes only while the switch stored under {@link #getLogAll()}
 * is on; ZTLibGiant turns it on when the game starts the SDK in debug mode.
 */
public final class GLog {

    private static final String TAG = "giant";
    private static final String LOG_ALL = "evvenia_gup_log_all";

    private GLog() {
    }

    /** Preference key of the switch that enables this log. */
    public static String getLogAll() {
        return LOG_ALL;
    }

    /**
     * Reads the preference on every call. Any failure counts as off (for example, no application
     * yet), so logging never throws.
     */
    private static boolean enabled() {
        try {
            Application app = Utils.getApp();
            return app != null && ZTSharedPrefs.getBoolean(app, LOG_ALL);
        } catch (Throwable t) {
            return false;
        }
    }

    public static void d(String msg) {
        if (enabled()) {
            // valueOf prints null as "null", because Log does not accept a null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
