/*
 * Runs tasks on a supplied executor, wrapping each in SynchronizedTask so they run one at a time;
 * a null executor drops tasks silently.
 */
package com.ss.android.ugc.aweme.simreporterdt.executor;

import java.util.concurrent.ExecutorService;

public class ExecutorDispatcher {

    private ExecutorService executor;

    public ExecutorDispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(new SynchronizedTask(runnable));
        }
    }
}
