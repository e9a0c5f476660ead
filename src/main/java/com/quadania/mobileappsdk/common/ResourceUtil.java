package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.utils.LanguageUtils;

/**
 * Finds the SDK's resources by name in the host package, so the SDK needs no R class of its own.
 * A missing resource gives 0.
 */
@Keep
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Null input gives 0, the same as a missing resource, so callers check one value.
        if (context == null || name == null) {
            return 0;
        }
        // Looks in the host's package, not the SDK's. Lookup by name is slow, so keep it out of
        // tight loops.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * The string id for the language the SDK is set to; see LanguageUtils.getStringIdForSDKLanguage.
     */
    public static int getStringIdForSDKLanguage(Context context, String name) {
        // Only delegates; the choice of language is made in LanguageUtils.
        return LanguageUtils.getStringIdForSDKLanguage(context, name);
    }

    /**
     * The text of the named string resource, or "" when there is none.
     */
    public static String getStringForResName(Context context, String name) {
        int id = getStringId(context, name);
        // getString throws Resources.NotFoundException for id 0. This check also covers a null
        // context, since that gives id 0.
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
