package com.quadania.mobileappsdk.utils;

import android.content.Context;

public final class DipUtils {

    private DipUtils() {
    }

    /** Converts density-independent pixels to pixels for the context's display, rounded. */
    public static int dip2px(final float dpValue, final Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest for non-negative values, e.g. 10dp at density 2.75 gives
        // 27.5, then 28. Negative input rounds toward zero.
        return (int) (dpValue * scale + 0.5f);
    }
}
