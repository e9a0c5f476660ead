package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTBaseUtils;

/**
 * Starts the optional plugins during SDK initialisation. Today that is the data SDK: it is
 * reached by reflection, so a build without it (or a failure inside it) only logs and the
 * initialisation carries on.
 */
public final class PluginUtils {

    private static final String TAG = "PluginUtils";

    private PluginUtils() {
    }

    public static void doPlugin(final Activity activity, final String gameId, final boolean isLandscape) {
        try {
            ZTBaseUtils.initDataPlugin(activity, gameId);
        } catch (Throwable t) {
            Log.w(TAG, "doPlugin: data plugin not started: " + t.getMessage());
        }
    }
}
