/*
 * A process-wide singleton that runs Job callbacks on one daemon thread, handing each callback the
 * application context. Periodic jobs repeat at a fixed rate and others run once. All jobs share
 * the one thread, so a slow callback delays every other job.
 */
package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on one daemon thread of a ScheduledExecutorService; a periodic job first runs one
 * interval after it was added.
 */
public final class WrapScheduler {
    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static WrapScheduler instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gadc-scheduler");
            t.setDaemon(true);
            return t;
        }
    });

    private WrapScheduler(Context context) {
        // The application context is stored so the scheduler, which lives for the process, holds
        // no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WrapScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WrapScheduler(context);
        }
        return instance;
    }

    public void addJob(final Job job) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    if (job.getScheduledCallback() != null) {
                        job.getScheduledCallback().onJobScheduled(context, job);
                    }
                } catch (Throwable e) {
                    // an exception would cancel the periodic run, so it stops here
                    GADCLog.e(e, "job error");
                }
            }
        };
        long interval = job.getIntervalMillis();
        if (job.getJobType() == Job.TYPE_PERIODIC) {
            // Needs an interval above zero, else IllegalArgumentException. With 60000 the job runs
            // at 60 s, 120 s, and so on. A run that overruns delays the next one; runs never
            // overlap.
            executor.scheduleAtFixedRate(run, interval, interval, TimeUnit.MILLISECONDS);
        } else {
            // A zero or negative delay runs the job as soon as the thread is free.
            executor.schedule(run, interval, TimeUnit.MILLISECONDS);
        }
    }
}
