package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;

/**
 * Reads the &lt;meta-data&gt; entries of the host's application tag (same lookup as
 * ManifestMetaDataUtils).
 */
@Keep
public class ManifestMetaData {

    /**
     * The value of the meta-data named key as text, or "" when there is none.
     */
    public static String getMetadata(Context context, String key) {
        // Only delegates. Any change to the lookup or to its "" result belongs in
        // ManifestMetaDataUtils.
        return ManifestMetaDataUtils.getMetadata(context, key);
    }
}
