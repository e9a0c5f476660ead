package com.quadania.mobileappsdk.log;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

/**
 * The SDK's log, written through android.util.Log. Info and error lines are always written;
 * debug and verbose lines only when the SDK runs in debug mode (config.log set, enableDebugMode,
 * or the server turned the log on for this device, kept in "open_or_close").
 */
@Keep
public class GiantSDKLog {

    private static final String TAG = "GiantSDK";

    /**
     * volatile so the double-checked locking never hands another thread a half-built instance.
     */
    private static volatile GiantSDKLog instance;

    private Context context;

    private GiantSDKLog() {
    }

    public static GiantSDKLog getInstance() {
        if (instance == null) {
            synchronized (GiantSDKLog.class) {
                if (instance == null) {
                    instance = new GiantSDKLog();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            // The application context is kept, so a passed Activity is not held by this singleton.
            this.context = context.getApplicationContext();
        }
    }

    private boolean isDebug() {
        // Checked on every line, so a change of debug mode or of the stored flag takes effect at
        // once.
        try {
            IZTLibBase base = IZTLibBase.getInstance();
            if (base != null && base.getDebugMode()) {
                return true;
            }
            if (context != null) {
                // Before init, the stored flag cannot be read and only the debug mode counts.
                return ZTSharedPrefs.getBoolean(context, "open_or_close");
            }
        } catch (Throwable ignored) {
        }
        // If the check fails, the result is treated as not debug, so the line is only suppressed.
        return false;
    }

    public void v(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into "null", since android.util.Log rejects a
            // null message.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Debug line made of several parts, joined with spaces.
     */
    public void d(String tag, Object... msgs) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Null parts print as "null", e.g. d(tag, "a", null, 3) writes "a null 3".
                sb.append(msg);
            }
        }
        Log.d(tag, sb.toString());
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
