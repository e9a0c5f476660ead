package com.quadania.mobileappsdk.datasdk.internal.scheduler;

import android.content.Context;

/**
 * Called on the scheduler's thread each time a job comes due.
 */
public interface JobScheduledCallback {
    /**
     * from is the application context held by WrapScheduler.
     */
    void onJobScheduled(Context from, Job job);
}
