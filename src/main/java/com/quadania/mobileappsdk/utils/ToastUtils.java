package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages from any thread; the toast itself is always made on the main thread.
 * Each new toast replaces the one still on screen.
 */
public final class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written only in show(), which always runs on the main thread, so no locking is
     * needed.
     */
    private static Toast sToast;

    private ToastUtils() {
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding on to an activity after it ends.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once, without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text, duration);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text, duration);
                }
            });
        }
    }

    /** Shows the string resource resId; an id of 0 (a missing resource) shows nothing. */
    public static void showToast(final Context context, final int resId, final int duration) {
        if (context == null || resId == 0) {
            return;
        }
        // getText keeps styled text. A non-zero id that does not exist throws
        // Resources.NotFoundException.
        showToast(context, context.getResources().getText(resId), duration);
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (sToast != null) {
            // Cancelling first makes rapid calls replace one another instead of queueing up.
            sToast.cancel();
        }
        // Any value other than LENGTH_LONG shows a short toast.
        sToast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }
}
