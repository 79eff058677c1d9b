/*
 * Runs tasks on a pool of at most two threads with an unbounded queue. Before each task starts,
 * its thread waits on the busy flag; with no flag set, pause and resume do nothing and tasks start
 * at once.
 */
package com.bytedance.news.preload.cache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The preload cache's own executor: pause() holds each task before it starts until resume().
 */
class PreloadExecutorService extends ThreadPoolExecutor {
    private BusyFlag busyFlag;

    PreloadExecutorService() {
        super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Even the two core threads end after 30 idle seconds.
        allowCoreThreadTimeOut(true);
    }

    void setBusyFlag(BusyFlag busyFlag) {
        this.busyFlag = busyFlag;
    }

    void pause() {
        if (busyFlag != null) {
            busyFlag.setBusy();
        }
    }

    void resume() {
        if (busyFlag != null) {
            busyFlag.setIdle();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (busyFlag != null) {
            // The wait happens on the worker thread, before the task runs.
            busyFlag.awaitIdle(t);
        }
    }
}
