/*
 * Writes the default display's real pixel size, density, dpi and orientation into dataMap, each as
 * decimal text.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * The default display: full size in pixels, density and orientation.
 */
public class GADCScreen extends GADCIData {

    public GADCScreen(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealMetrics includes system decorations such as the navigation bar, so the sizes
            // are the whole panel, not the app window.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            // Without a WindowManager, the resources' metrics are used instead; these may leave
            // out the decorations.
            dm = context.getResources().getDisplayMetrics();
        }
        dataMap.put("screen_width", String.valueOf(dm.widthPixels));
        dataMap.put("screen_height", String.valueOf(dm.heightPixels));
        dataMap.put("screen_density", String.valueOf(dm.density));
        dataMap.put("screen_dpi", String.valueOf(dm.densityDpi));
        // Stored as the Configuration constant's number, e.g. 1 for portrait, 2 for landscape.
        dataMap.put("screen_orientation", String.valueOf(context.getResources().getConfiguration().orientation));
        return dataMap;
    }
}
