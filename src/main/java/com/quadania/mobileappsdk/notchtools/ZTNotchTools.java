package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;

/**
 * Full-screen windows on devices with a display cutout (notch), with the platform API: the
 * status bar is hidden and the window's cutout mode decides whether content may be laid out
 * beside the cutout.
 */
public class ZTNotchTools {

    /**
     * volatile so the double-checked locking never hands another thread a half-built instance.
     */
    private static volatile ZTNotchTools sFullScreenTools;

    private ZTNotchTools() {
    }

    public static ZTNotchTools getFullScreenTools() {
        if (sFullScreenTools == null) {
            synchronized (ZTNotchTools.class) {
                if (sFullScreenTools == null) {
                    sFullScreenTools = new ZTNotchTools();
                }
            }
        }
        return sFullScreenTools;
    }

    /**
     * Full screen without the status bar; content stays clear of the cutout (on a notched screen
     * the band beside it is left black).
     */
    public void fullScreenDontUseStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        hideStatusBar(window);
        // Cutout modes exist from API 28 (P). Below that, only the status bar is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            // setAttributes makes the window apply the changed mode.
            window.setAttributes(lp);
        }
    }

    /**
     * Full screen without the status bar, with content laid out into the cutout area. The
     * callback then gets the cutout's depth once the window's insets are known: at once, or
     * after the first layout pass; 0 without a cutout or when the window is not on screen. Call
     * it on the UI thread.
     */
    public void fullScreenUseStatus(Activity activity, final OnNotchCallBack callBack) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        hideStatusBar(window);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets content extend into a cutout on the short edges of the screen, in
            // portrait and in landscape.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        if (callBack == null) {
            return;
        }
        // peekDecorView does not create the decor view, unlike getDecorView, so window features
        // can still be requested after this call.
        final View decorView = window.peekDecorView();
        if (decorView == null || !decorView.isAttachedToWindow()) {
            // not on screen yet: there are no insets to read
            callBack.onNotchPropertyCallback(new NotchProperty(0));
        } else if (decorView.getRootWindowInsets() != null) {
            // The callback runs here, before this method returns.
            callBack.onNotchPropertyCallback(readNotch(decorView));
        } else {
            // attached but not laid out yet: the insets arrive with the first layout pass
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onNotchPropertyCallback(readNotch(decorView));
                }
            });
        }
    }

    private static void hideStatusBar(Window window) {
        // This flag hides the status bar on every version. On R and later the controller below
        // hides it as well.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Before the content view is set there is no decor view yet (and Window#getInsetsController
        // would fail); the flag alone hides the status bar then.
        View decorView = window.peekDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && decorView != null) {
            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
                // A swipe shows the bar briefly over the content, and it then hides again by
                // itself.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    private static NotchProperty readNotch(View decorView) {
        // getDisplayCutout exists only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new NotchProperty(0);
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new NotchProperty(0);
        }
        // The deepest of the four safe insets. For example, top 80 with the others 0 gives 80. In
        // landscape a notch shows up as the left or right inset.
        int height = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        return new NotchProperty(height);
    }
}
