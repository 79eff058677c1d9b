package com.bytedance.im.core.internal.task;

/**
 * Stand-in for the IM SDK's task callback (not in the tree): told a task's result on the main thread.
 */
public interface AsyncCallback<T> {
    void onResult(T result);
}
