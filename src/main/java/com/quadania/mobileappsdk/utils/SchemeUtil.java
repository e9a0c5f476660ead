package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * Deep links ("scheme://host/path?key=value", including "intent:" URIs) opened from web pages and
 * from other apps.
 */
public final class SchemeUtil {

    private SchemeUtil() {
    }

    /**
     * Whether some installed activity can open the link the way the callers start it: parsed as
     * an intent URI, browsable, with no fixed component.
     */
    public static boolean isValidForScheme(final Context context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // With URI_INTENT_SCHEME, an "intent:" URI becomes the intent it describes, and any
            // other URI becomes an ACTION_VIEW intent for that URI.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Component and selector are cleared, so the answer depends only on intent filters,
            // not on a target named inside the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The query parameters of a link as strings, decoded; e.g.
     * "gup://authorize?authorize_code=abc" gives authorize_code = "abc". A parameter given more
     * than once keeps its first value. An empty or opaque link gives an empty bundle.
     */
    public static Bundle parseScheme(final String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return bundle;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
        // "mailto:x", so those return an empty bundle first.
        if (!uri.isHierarchical()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            bundle.putString(name, value == null ? "" : value);
        }
        return bundle;
    }
}
