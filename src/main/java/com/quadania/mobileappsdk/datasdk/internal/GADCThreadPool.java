package com.quadania.mobileappsdk.datasdk.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors of the data SDK. All threads are daemons, so they never hold the process open.
 */
public final class GADCThreadPool {
    /**
     * Each pool gets CPU_COUNT + 1 threads, e.g. 9 on an 8-core device.
     */
    private static final int CPU_COUNT = Math.max(1, Runtime.getRuntime().availableProcessors());

    /**
     * One thread: events run in the order they were given.
     */
    public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(factory("gadc-serial"));

    /**
     * Shared upload pool.
     */
    public static final ExecutorService THREAD_POOL_EXECUTOR = newPool("gadc-pool");

    /**
     * Ten slots, one for each plan. Each pool is created on first use and is never shut down here.
     */
    private static final ExecutorService[] CPU_POOLS = new ExecutorService[10];

    private GADCThreadPool() {
    }

    /**
     * @param plan 1..10 (clamped), each plan has a pool of its own
     */
    public static synchronized ExecutorService getCpuPool(int plan) {
        // Clamping maps plan 0 or less to pool 1 and plan 15 to pool 10, so the index stays within
        // 0..9.
        int index = Math.min(Math.max(plan, 1), CPU_POOLS.length) - 1;
        if (CPU_POOLS[index] == null) {
            CPU_POOLS[index] = newPool("gadc-cpu" + (index + 1));
        }
        return CPU_POOLS[index];
    }

    private static ExecutorService newPool(String name) {
        // Core size equals maximum size and the queue is unbounded. A pool never runs more than
        // CPU_COUNT + 1 threads; further tasks wait and are never rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT + 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory(name));
        // Idle threads end after 30 seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named like "gadc-pool-1", counted separately for each factory.
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
