// Stand-in for the vendor common utility library (not served by any registry): the shared thread
// pools. a is the normal pool, c the scheduled one, d runs each task on its own thread, e is for
// IO, f is a single thread and g is for low-priority background work.
package com.bytedance.common.utility.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class c {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static volatile ExecutorService normal;
    private static volatile ScheduledExecutorService scheduled;
    private static volatile ExecutorService dedicated;
    private static volatile ExecutorService io;
    private static volatile ExecutorService single;
    private static volatile ExecutorService background;

    private static ThreadFactory factory(final String name, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        };
    }

    public static ExecutorService a() {
        if (normal == null) {
            synchronized (c.class) {
                if (normal == null) {
                    normal = Executors.newFixedThreadPool(Math.max(2, CPU_COUNT), factory("normal", Thread.NORM_PRIORITY));
                }
            }
        }
        return normal;
    }

    public static ScheduledExecutorService c() {
        if (scheduled == null) {
            synchronized (c.class) {
                if (scheduled == null) {
                    scheduled = Executors.newScheduledThreadPool(1, factory("scheduled", Thread.NORM_PRIORITY));
                }
            }
        }
        return scheduled;
    }

    public static ExecutorService d() {
        if (dedicated == null) {
            synchronized (c.class) {
                if (dedicated == null) {
                    dedicated = Executors.newCachedThreadPool(factory("dedicated", Thread.NORM_PRIORITY));
                }
            }
        }
        return dedicated;
    }

    public static ExecutorService e() {
        if (io == null) {
            synchronized (c.class) {
                if (io == null) {
                    io = Executors.newCachedThreadPool(factory("io", Thread.NORM_PRIORITY));
                }
            }
        }
        return io;
    }

    public static ExecutorService f() {
        if (single == null) {
            synchronized (c.class) {
                if (single == null) {
                    single = Executors.newSingleThreadExecutor(factory("single", Thread.NORM_PRIORITY));
                }
            }
        }
        return single;
    }

    public static ExecutorService g() {
        if (background == null) {
            synchronized (c.class) {
                if (background == null) {
                    background = Executors.newFixedThreadPool(2, factory("background", Thread.MIN_PRIORITY));
                }
            }
        }
        return background;
    }
}
