package com.quadania.mobileappsdk.athena.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells when the soft keyboard of a window opens or closes, and how high it is.
 */
public class KeyboardUtils {

    public interface OnSoftInputChangedListener {
        /**
         * @param height height of the keyboard in pixels, 0 when it is closed
         */
        void onSoftInputChanged(int height);
    }

    /**
     * Weakly keyed, so a window that is gone does not keep its listener alive. A window holds at
     * most one listener here.
     */
    private static final Map<Window, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    public static void registerSoftInputChangedListener(final Window window, final OnSoftInputChangedListener listener) {
        if (window == null || listener == null) {
            return;
        }
        // Drops an earlier listener of the same window, so registering twice never reports each
        // change twice.
        unregisterSoftInputChangedListener(window);
        final View decorView = window.getDecorView();
        // Starts from the current height, so a keyboard that is already open is not reported on
        // the first layout pass. Only changes are reported.
        final int[] lastHeight = {getInvisibleHeight(window)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getInvisibleHeight(window);
                if (height != lastHeight[0]) {
                    lastHeight[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        synchronized (LISTENERS) {
            LISTENERS.put(window, layoutListener);
        }
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        if (window == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        synchronized (LISTENERS) {
            layoutListener = LISTENERS.remove(window);
        }
        if (layoutListener != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Height of the window's lower part that the keyboard covers; a navigation bar alone (at most
     * a fifth of the window) does not count.
     */
    private static int getInvisibleHeight(Window window) {
        View decorView = window.getDecorView();
        // Before the first layout the view has no size. Report closed rather than a bogus height.
        if (decorView.getHeight() == 0) {
            return 0;
        }
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int hidden = Math.abs(decorView.getBottom() - visible.bottom);
        // Example: a 2000 px window treats up to 400 px hidden as a navigation bar, so 300 px
        // gives 0 and 800 px gives 800.
        if (hidden <= decorView.getHeight() / 5) {
            return 0;
        }
        return hidden;
    }
}
