package com.bytedance.im.core.internal.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's task runner (not in the tree): runs each task on one background thread,
 * in order, and hands its result to the callback (when there is one) on the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public static <T> void execute(final AsyncTask2 task, final AsyncCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult((T) task.getResult());
                        }
                    });
                }
            }
        });
    }
}
