/*
 * Routes runnables either to the Android main thread or to one of four thread pools, and lets
 * callers pull back a task that has not started. The CPU, serial and IO pools are created per
 * instance. The main-thread handler and the fallback pool are static and shared by every instance.
 * When one of the three per-instance pools cannot take a task, it hands the task to the fallback
 * pool. An OutOfMemoryError while the IO pool starts a thread sends the task to the CPU pool
 * instead.
 */
package com.bytedance.awemeopen.infra.plugs.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AoThreadServiceImpl implements AoThreadService {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    // Rejected tasks fall back to the unbounded fixed pool
    private static final RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // fixedPool is read only when a rejection happens, which is after static
            // initialization has set it, so declaring it below this handler does not leave it null
            // here.
            fixedPool.execute(r);
        }
    };

    /**
     * Core and maximum size are both max(2, CPU_COUNT - 2), so 8 cores give 6 threads and 2 or 3
     * cores give 2. The queue has no bound, so extra tasks wait rather than being rejected.
     */
    private static final ThreadPoolExecutor fixedPool = new ThreadPoolExecutor(
            Math.max(2, CPU_COUNT - 2),
            Math.max(2, CPU_COUNT - 2),
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("FIX", Process.THREAD_PRIORITY_DEFAULT));

    static {
        // Lets even the core threads end after 30 idle seconds, so the pool holds no threads while
        // it is idle.
        fixedPool.allowCoreThreadTimeOut(true);
    }

    private final ThreadPoolExecutor cpuExecutor;
    private final ThreadPoolExecutor logicExecutor;
    private final ThreadPoolExecutor ioExecutor;

    public AoThreadServiceImpl() {
        // With 8 cores this gives 7 core threads and up to 16 in all. Threads beyond the core
        // count start only once the 64-slot queue is full. A task that arrives while 16 threads
        // are busy and the queue is full goes to fixedPool.
        cpuExecutor = new ThreadPoolExecutor(
                Math.max(4, CPU_COUNT - 1),
                Math.max(8, CPU_COUNT * 2),
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(64),
                new NamedThreadFactory("CPU", Process.THREAD_PRIORITY_DEFAULT),
                rejectHandler
        );

        // A single thread runs tasks in submission order. Once 64 are waiting, further tasks go to
        // fixedPool, where they may run alongside or before the queued ones.
        logicExecutor = new ThreadPoolExecutor(
                1,
                1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(64),
                new NamedThreadFactory("Logic", Process.THREAD_PRIORITY_DEFAULT),
                rejectHandler);


        // With no core threads and a SynchronousQueue, each task goes straight to an idle thread
        // or a new one, up to 128 threads. Idle threads exit after 60 seconds, and a 129th
        // concurrent task goes to fixedPool.
        ioExecutor = new ThreadPoolExecutor(
                0,
                128,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("IO", Process.THREAD_PRIORITY_DEFAULT),
                rejectHandler) {
            @Override
            public void execute(Runnable command) {
                try {
                    super.execute(command);
                } catch (OutOfMemoryError er) {
                    // Starting a thread can fail with OutOfMemoryError, and the task is then
                    // retried on the CPU pool.
                    executeBackground(command);
                }
            }
        };
    }

    @Override
    public void executeLegacy(Runnable command) {
        // On the main thread the task runs inline and finishes before this returns; on any other
        // thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            mainHandler.post(command);
        }
    }

    @Override
    public void executeBackground(Runnable command) {
        cpuExecutor.execute(command);
    }

    @Override
    public void executeIo(Runnable command) {
        ioExecutor.execute(command);
    }

    @Override
    public void executeCompute(Runnable command) {
        logicExecutor.execute(command);
    }

    @Override
    public void executeNetwork(Runnable command) {
        // AoPool.removeTask calls this to drop a main-thread post that has not run yet; the next two
        // drop a queued task from the CPU and IO pools the same way.
        mainHandler.removeCallbacks(command);
    }

    @Override
    public void executeSerial(Runnable command) {
        cpuExecutor.remove(command);
    }

    @Override
    public void executeLowPriority(Runnable command) {
        ioExecutor.remove(command);
    }

    @Override
    public void executeDelayed(Runnable command, long delay) {
        // A zero or negative delay takes the executeLegacy path, so the task may run inline.
        if (delay <= 0) {
            executeLegacy(command);
        } else {
            mainHandler.postDelayed(command, delay);
        }
    }

    @Override
    public void executeOnUiThread(Runnable command) {
        // Always posts, even when called from the main thread, so the task runs after the current
        // message.
        mainHandler.post(command);
    }

    @Override
    public void executeOnIoThread(Runnable command) {
        ioExecutor.execute(command);
    }

    @Override
    public void executeOnCpuThread(Runnable command) {
        cpuExecutor.execute(command);
    }

    @Override
    public void executeOnSerialThread(Runnable command) {
        logicExecutor.execute(command);
    }

    @Override
    public ExecutorService getExecutorService() {
        // Hands out the IO pool itself, so work submitted through it shares the 128-thread limit
        // with executeIo and executeOnIoThread.
        return ioExecutor;
    }

    /**
     * Each factory gets its own ThreadGroup and counter and names its threads BdpPool-CPU-1,
     * BdpPool-CPU-2 and so on.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final static String NAME_PREFIX = "BdpPool";
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(String name, int priority) {
            group = new ThreadGroup(NAME_PREFIX);
            group.setDaemon(false);
            group.setMaxPriority(Thread.MAX_PRIORITY);
            namePrefix = NAME_PREFIX + "-" + name + "-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the VM default. The overridden run sets
            // the Android priority from inside the new thread, because Process.setThreadPriority
            // applies to the calling thread.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0) {
                @Override
                public void run() {
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to fixed values here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
