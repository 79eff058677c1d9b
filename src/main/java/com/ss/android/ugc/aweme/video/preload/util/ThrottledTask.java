/*
 * Merges repeated requests to run a task into at most one background run per delay period. A
 * self-reposting main-thread callback drives it, and a shared three-thread pool does the work.
 */
package com.ss.android.ugc.aweme.video.preload.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThrottledTask implements Runnable {

    private static final int CORE_POOL_SIZE = 3;
    private static final int QUEUE_CAPACITY = 128;
    private final Runnable task;
    private final int delayMs;
    private boolean rerunPending;
    private boolean posted;

    private Handler handler;

    public ThrottledTask(Runnable task, int delayMs) {
        this.task = task;
        this.delayMs = delayMs;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Runs the task only if schedule was called since the last tick, then reposts itself, so
        // the loop continues until cancel.
        if (rerunPending) {
            EXECUTOR.execute(task);
            rerunPending = false;
        }
        handler.postDelayed(this, delayMs);
    }

    public void schedule() {
        // The first call starts the loop; later calls only mark a pending run, so a burst of calls
        // collapses into one.
        if (!posted) {
            handler.post(this);
            posted = true;
        } else {
            rerunPending = true;
        }
    }

    public void cancel() {
        handler.removeCallbacks(this);
        posted = false;
        rerunPending = false;
    }

    /**
     * Fixed at three threads with a 128-entry queue; when the queue is full, the oldest queued
     * task is dropped to make room for the new one.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
        0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
        new ThreadPoolExecutor.DiscardOldestPolicy()
    );
}
