package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on one looper's thread. getMain() posts to the main thread, where the request
 * callbacks are delivered by default.
 */
public class ZTHandler implements Executor {

    /**
     * volatile makes the double-checked lock publish a fully built instance.
     */
    private static volatile ZTHandler sMain;

    private final Handler mHandler;

    private ZTHandler(Looper looper) {
        mHandler = new Handler(looper);
    }

    public static ZTHandler getMain() {
        if (sMain == null) {
            synchronized (ZTHandler.class) {
                if (sMain == null) {
                    sMain = new ZTHandler(Looper.getMainLooper());
                }
            }
        }
        return sMain;
    }

    /**
     * Always posts, so tasks run in the order they were handed over, after the caller returns.
     */
    @Override
    public void execute(Runnable command) {
        // If the looper has quit, post returns false and the task is dropped.
        mHandler.post(command);
    }
}
