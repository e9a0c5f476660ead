package com.quadania.mobileappsdk.sdk.view;

import android.view.View;

public class GAPopupUtils {

    /**
     * Hides the navigation and status bars of the window that owns decorView. The sticky immersive
     * flag lets a swipe show them for a moment, after which they hide again.
     */
    public static void hideBottomUIMenu(View decorView) {
        // A null view is ignored, so callers may pass a window's decor view without checking it.
        if (decorView == null) {
            return;
        }
        // The LAYOUT_ flags keep content laid out as if the bars were hidden, so it does not jump
        // when a swipe briefly shows them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
