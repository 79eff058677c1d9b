/*
 * Runs background tasks on one cached thread pool, which is created lazily the first time a task
 * is submitted.
 */
package com.bytedance.sdk.open.aweme.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    /**
     * The field is volatile so that the double-checked creation below gives other threads a fully
     * built pool.
     */
    private static volatile ExecutorService executor;

    private static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        ExecutorService executor = getExecutor();
        if (executor != null) {
            // submit keeps any exception thrown by the runnable inside the discarded Future, so
            // nothing reports it.
            executor.submit(runnable);
        }
    }
}
