/*
 * Looks up the application's own meta-data bundle through PackageManager and returns the entry for
 * one key as text. A null argument, a missing bundle, a missing key or a failed lookup all return
 * an empty string.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestMetaDataUtils {

    private ManifestMetaDataUtils() {
    }

    /**
     * The application's &lt;meta-data&gt; value for key as a string (numbers and booleans
     * included), or "" when it is not declared.
     */
    public static String getMetadata(final Context context, final String key) {
        if (context == null || key == null) {
            return "";
        }
        try {
            // GET_META_DATA is required here, because without it info.metaData is null and every
            // key would come back empty.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return "";
            }
            Object value = metaData.get(key);
            // String.valueOf turns an integer entry of 42 into "42".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
