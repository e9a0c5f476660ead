/*
 * Routes the SDK's log lines to the GiantSDKLog singleton, and shows short toasts from any thread
 * by moving them to the main thread.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Logging and toasts for the SDK's own code.
 */
@Keep
public class ZTGiantCommonUtils {

    /**
     * Log lines with the SDK tag; they go through GiantSDKLog.
     */
    @Keep
    public static class ZTLog {
        private static final String TAG = "giant";

        /**
         * A step of an SDK call, logged as "method|message".
         */
        public static void out(String method, String msg) {
            // Joins the two parts with a bar; for example, out("login", "start") logs
            // "login|start" at info level under the "giant" tag.
            GiantSDKLog.getInstance().i(TAG, method + "|" + msg);
        }

        public static void d(String msg) {
            GiantSDKLog.getInstance().d(TAG, msg);
        }

        /**
         * These overloads pass the caller's tag instead of "giant".
         */
        public static void d(String tag, String msg) {
            GiantSDKLog.getInstance().d(tag, msg);
        }

        public static void i(String tag, String msg) {
            GiantSDKLog.getInstance().i(tag, msg);
        }

        public static void e(String tag, String msg) {
            GiantSDKLog.getInstance().e(tag, msg);
        }
    }

    @Keep
    public static class ZTToast {

        /**
         * Shows a short toast on the main thread; empty texts are not shown.
         */
        public static void showShort(final Context context, final String msg) {
            // Returns before building anything, so a null or empty text never reaches Toast.
            if (context == null || TextUtils.isEmpty(msg)) {
                return;
            }
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // A failing toast is only printed, so it never breaks the caller's flow.
                    try {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // Toast needs a thread with a Looper. The main thread runs the toast at once, an
            // Activity context uses runOnUiThread, and any other context posts to a Handler on the
            // main Looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(show);
            } else {
                new android.os.Handler(Looper.getMainLooper()).post(show);
            }
        }
    }
}
