/*
 * Runs Runnables on one ExecutorService shared by the whole process. A task can be wrapped in a
 * TaskRunnable and started with execute(), or a plain Runnable can go to the static execute. The
 * executor can be set with setExecutor; otherwise getExecutor creates it from c.a() on first use.
 */
package com.ss.android.cert.manager.concurrent;

import com.bytedance.common.utility.b.c;

import java.util.concurrent.ExecutorService;

public class TaskRunnable implements Runnable{

    /**
     * Volatile so that the double-checked lazy set-up in getExecutor makes a fully assigned
     * reference visible to other threads.
     */
    private static volatile ExecutorService executor;
    public Runnable task;

    public TaskRunnable(Runnable task) {
        this.task = task;
    }

    public TaskRunnable() {
        this(null);
    }

    @Override
    public void run() {
        // The public field is read once into a local, so a concurrent reassignment cannot swap the
        // task between the null check and the call.
        Runnable task = this.task;
        if (task != null) {
            task.run();
        }
    }

    public static void setExecutor(ExecutorService executorService) {
        TaskRunnable.executor = executorService;
    }

    public void execute() {
        getExecutor().execute(this);
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    private static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskRunnable.class) {
                if (executor == null) {
                    executor = c.a();
                }
            }
        }
        return executor;
    }
}
