package com.quadania.mobileappsdk.athena.popup.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small helpers of the Athena web window: resource ids by name, the immersive system bars and the
 * guard against repeated clicks.
 */
public class PopupUtils {

    /**
     * The LAYOUT_ flags lay the content out as if the bars were absent, so it does not jump when
     * they hide or return. STICKY lets a swipe show the bars for a moment without clearing these
     * flags.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Time of the last accepted click of each view.
     */
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();

    /**
     * @param name resource name
     * @param type resource type ("id", "layout", "style", "color", ...)
     * @return the resource id, 0 when there is none
     */
    public static int getId(Context context, String name, String type) {
        // A null context gives 0, the same value getIdentifier returns for a missing name, so
        // callers check only for 0.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Hides the navigation and status bars (immersive sticky mode).
     */
    public static void hideBottomUIMenu(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Hides the bars again each time they come back.
     */
    public static void systemVisbleChange(final View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Acts only when the fullscreen flag was cleared. Setting the flags again fires
                // this listener with the flag set, so it does not loop.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideBottomUIMenu(decorView);
                }
            }
        });
    }

    /**
     * Hides the bars of a window (the game's own window once the web window is gone).
     */
    public static void hide(Window window) {
        if (window == null) {
            return;
        }
        hideBottomUIMenu(window.getDecorView());
    }

    /**
     * @return true when the view was already clicked less than interval ms ago
     */
    public static boolean isInvalidClick(View view, long interval) {
        // elapsedRealtime keeps counting regardless of the wall clock, so a change of the system
        // time cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        synchronized (LAST_CLICKS) {
            Long last = LAST_CLICKS.get(view);
            // Example: interval 500, last accepted click at 1000, now 1300: rejected, and 1000
            // stays stored, so a rapid series is measured from the first accepted click.
            if (last != null && now - last < interval) {
                return true;
            }
            LAST_CLICKS.put(view, now);
            return false;
        }
    }
}
