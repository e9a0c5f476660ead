/*
 * Runs Task objects on one shared, lazily built thread pool and reports each outcome on the main
 * thread. A task's atomic state moves NEW → RUNNING → DONE, or to CANCELLED from NEW or RUNNING.
 * The compare-and-set that wins decides which one callback, if any, is posted to MAIN_HANDLER, so
 * run() and cancel() racing on different threads never both report.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a pool sized for CPU-bound work. A task's doInBackground runs on a pool thread;
 * onSuccess, onFail or onCancel then runs on the main thread, unless the task was cancelled.
 */
public final class ThreadUtils {

    private static final String TAG = "ThreadUtils";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Volatile so the double-checked locking in getCpuPool hands other threads a fully built pool.
     */
    private static volatile ExecutorService sCpuPool;

    private ThreadUtils() {
    }

    public static <T> void executeByCpu(final Task<T> task) {
        getCpuPool().execute(task);
    }

    private static ExecutorService getCpuPool() {
        if (sCpuPool == null) {
            synchronized (ThreadUtils.class) {
                if (sCpuPool == null) {
                    final AtomicInteger count = new AtomicInteger();
                    // Core size is CPU_COUNT + 1, e.g. 9 on an 8-core device. With
                    // allowCoreThreadTimeOut, even core threads end after 30 s idle, so an unused
                    // pool holds no threads.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(CPU_COUNT + 1, 2 * CPU_COUNT + 1,
                            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread thread = new Thread(r, "util-cpu-" + count.incrementAndGet());
                                    thread.setDaemon(true);
                                    return thread;
                                }
                            });
                    pool.allowCoreThreadTimeOut(true);
                    sCpuPool = pool;
                }
            }
        }
        return sCpuPool;
    }

    public abstract static class Task<T> implements Runnable {

        private static final int NEW = 0;
        private static final int RUNNING = 1;
        private static final int DONE = 2;
        private static final int CANCELLED = 3;

        private final AtomicInteger state = new AtomicInteger(NEW);
        private volatile Thread runner;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            // Only the first run goes on. A task already cancelled, or handed to the pool a second
            // time, returns without calling doInBackground.
            if (!state.compareAndSet(NEW, RUNNING)) {
                return;
            }
            // Kept so cancel() can interrupt this thread. It is cleared in finally because the
            // pool reuses the thread for other tasks.
            runner = Thread.currentThread();
            try {
                final T result = doInBackground();
                // Fails when cancel() has set CANCELLED meanwhile, so the result of a cancelled
                // task is dropped and only onCancel is reported.
                if (state.compareAndSet(RUNNING, DONE)) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                }
            } catch (final Throwable t) {
                // An interrupt from cancel() that makes doInBackground throw lands here. The state
                // is already CANCELLED, so no onFail follows.
                if (state.compareAndSet(RUNNING, DONE)) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            onFail(t);
                        }
                    });
                }
            } finally {
                runner = null;
            }
        }

        /**
         * Stops the task: one not yet started never runs, a running one is interrupted and its
         * result dropped, and onCancel then runs on the main thread. Cancelling a task that has
         * finished (e.g. from its own onSuccess) does nothing.
         */
        public void cancel() {
            // NEW → CANCELLED needs no interrupt, because run() will see the state and return.
            if (!state.compareAndSet(NEW, CANCELLED)) {
                if (!state.compareAndSet(RUNNING, CANCELLED)) {
                    // DONE or already CANCELLED: there is nothing to stop, and onCancel is not
                    // posted a second time.
                    return;
                }
                Thread thread = runner;
                if (thread != null) {
                    thread.interrupt();
                }
            }
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }
    }

    /** A task that only logs cancellation and failure. */
    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel: " + Thread.currentThread());
        }

        @Override
        public void onFail(Throwable t) {
            Log.e(TAG, "onFail: ", t);
        }
    }
}
