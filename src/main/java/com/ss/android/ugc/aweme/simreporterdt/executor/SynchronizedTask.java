/*
 * Runs a wrapped task while holding one lock shared by every instance, so wrapped tasks never
 * overlap, even on a multi-threaded pool.
 */
package com.ss.android.ugc.aweme.simreporterdt.executor;

public class SynchronizedTask implements Runnable {

    private static Object lock = new Object();

    private Runnable task;

    public SynchronizedTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (lock) {
            if (task != null) {
                task.run();
            }
        }
    }
}
