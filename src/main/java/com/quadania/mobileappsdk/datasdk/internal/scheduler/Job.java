package com.quadania.mobileappsdk.datasdk.internal.scheduler;

/**
 * A unit of work for {@link WrapScheduler}: type 0 repeats every intervalMillis, any other type
 * runs once after intervalMillis.
 */
public class Job {
    /**
     * Any other value makes the job run once.
     */
    public static final int TYPE_PERIODIC = 0;

    /**
     * A job whose type is never set repeats.
     */
    private int jobType = TYPE_PERIODIC;
    /**
     * Milliseconds. It serves as both the first delay and the period of a periodic job.
     */
    private long intervalMillis;
    private JobScheduledCallback scheduledCallback;

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public JobScheduledCallback getScheduledCallback() {
        return scheduledCallback;
    }

    public void setScheduledCallback(JobScheduledCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
    }
}
