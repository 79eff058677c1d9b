package com.bytedance.im.core.internal.task;

/**
 * Stand-in for the IM SDK's background task (not in the tree): the work {@link TaskExecutor} runs
 * off the main thread; its result stays readable afterwards.
 */
public abstract class AsyncTask2<T> {
    private T result;

    public abstract T onRun();

    void run() {
        result = onRun();
    }

    public T getResult() {
        return result;
    }
}
