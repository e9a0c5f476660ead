package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

/**
 * Logcat output of the data SDK: info and debug lines only while debug is open, errors always.
 */
public final class GADCLog {
    private static volatile String sTag = "GiantSdkDC";
    /**
     * Closed by default. volatile so that tag and open calls from any thread take effect at once.
     */
    private static volatile boolean sOpen = false;

    private GADCLog() {
    }

    public static void tag(String tag) {
        sTag = tag;
    }

    public static void open(boolean open) {
        sOpen = open;
    }

    public static void i(String msg) {
        if (sOpen) Log.i(sTag, msg);
    }

    public static void d(String msg) {
        if (sOpen) Log.d(sTag, msg);
    }

    public static void e(String tag, String msg) {
        // Uses the given tag rather than sTag, and logs even while closed.
        Log.e(tag, msg);
    }

    public static void e(Throwable e, String msg) {
        Log.e(sTag, msg, e);
    }
}
