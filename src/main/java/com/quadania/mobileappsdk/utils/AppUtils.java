package com.quadania.mobileappsdk.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Whether the package is installed (and visible to this app). False before {@link Utils#init}
     * and for an empty name.
     */
    public static boolean isAppInstalled(final String packageName) {
        Application app = Utils.getApp();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 fetches nothing extra, since only whether the lookup succeeds matters.
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
