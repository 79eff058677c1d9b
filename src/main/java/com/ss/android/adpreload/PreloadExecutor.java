/*
 * A process-wide thread pool that runs preload work tagged with an ad id. execute wraps each
 * Runnable in a PreloadTask carrying that id, and cancel removes queued tasks whose id matches,
 * relying on PreloadTask.equals. The static methods synchronize on the class, so the lazy creation
 * of the instance and its replacement cannot interleave with submissions. Tasks already running
 * are not stopped by cancel.
 */
package com.ss.android.adpreload;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class PreloadExecutor {

    private static final String TAG = "com.ss.android.adpreload.b";

    static final int MAX_POOL_SIZE = 6;

    static final int DEFAULT_CORE_SIZE = 1;

    private static PreloadExecutor sInstance;

    private final ExecutorService executor;
    private BlockingQueue<Runnable> queue;

    private PreloadExecutor(int coreSize) {
        // The queue is unbounded, so ThreadPoolExecutor never starts threads beyond coreSize. With
        // the default core size of 1, tasks run one at a time, and MAX_POOL_SIZE only bounds the
        // allowed core size.
        executor = new ThreadPoolExecutor(coreSize, MAX_POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), new PreloadThreadFactory());
        // The queue is kept so cancel can remove pending tasks from it.
        queue = ((ThreadPoolExecutor) executor).getQueue();
    }

    /**
     * Calling this again swaps in a new pool. Tasks queued on the previous pool stay there, and
     * later cancel calls search only the new queue.
     */
    public synchronized static void init(int coreSize) {
        sInstance = new PreloadExecutor(coreSize);
    }

    public synchronized static void execute(long adId, Runnable task) {
        if (task == null) {
            return;
        }
        if (sInstance == null) {
            init(DEFAULT_CORE_SIZE);
        }
        sInstance.executor.execute(new PreloadTask(adId, task));
    }

    public synchronized static void cancel(long adId) {
        if (sInstance == null) {
            init(DEFAULT_CORE_SIZE);
        }
        // A probe task with no Runnable, which matches queued tasks through equals because only
        // the ad id is compared.
        PreloadTask t = new PreloadTask(adId, null);
        // Each remove call takes out one matching task. Example: with three tasks queued for ad 7,
        // three calls return true and the fourth returns false, ending the loop.
        while (sInstance.queue.remove(t)) {
            // keep removing until no queued task for this ad is left
        }
    }

    private static final class PreloadTask implements Runnable {

        long adId;
        Runnable task;

        PreloadTask(long adId, Runnable task) {
            this.adId = adId;
            this.task = task;
        }

        @Override
        public void run() {
            Log.d(TAG, "start execute task");
            if (task != null) {
                // Catching Throwable means a failing task is only logged and nothing propagates to
                // the pool's worker thread.
                try {
                    task.run();
                } catch (Throwable e) {
                    Log.w(TAG, "task failed", e);
                }
            }
            Log.d(TAG, "finish execute task");
        }

        // tasks are matched by ad id only
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PreloadTask)) {
                return false;
            }
            PreloadTask other = (PreloadTask) o;
            return other.adId == adId;
        }

    }


    /**
     * Threads are daemons, so they do not keep the JVM alive, and they run at normal priority
     * whatever the creating thread had. Names are numbered from 0 within each pool.
     */
    private class PreloadThreadFactory implements ThreadFactory {

        private static final String THREAD_NAME_PREFIX = "AD_PRELOAD_THREAD_";

        private final AtomicInteger threadNumber = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, THREAD_NAME_PREFIX + threadNumber.getAndIncrement());
            if (!t.isDaemon()) {
                t.setDaemon(true);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }

    }
}
