/*
 * Wraps a Task with optional completion and exception callbacks, set through chained setters, and
 * runs it on the calling thread when execute is called. The trace section opens only when
 * App.debug() is true and a trace name is set. It closes after the try/catch, so a task that
 * throws still ends its section on the same thread.
 */
package com.garnomex.lib.base.trace;

import android.os.Trace;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Runs a task, wrapping it in a trace section in debug builds.
 */
public class TracedTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Task task;
    private CompletionCallback completionCallback;
    private ExceptionListener exceptionListener;
    private String traceName;

    public static TracedTask create(Task task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 23079);
        if (result.isSupported) {
            return (TracedTask) result.result;
        }
        return new TracedTask(task);
    }

    /**
     * Runs at once with no callbacks and no trace name, so any Throwable from the task is caught
     * and dropped.
     */
    public static void runNow(Task task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 23080).isSupported) {
            return;
        }
        new TracedTask(task).execute();
    }

    public TracedTask(Task task) {
        this.task = task;
    }

    public TracedTask setCompletionCallback(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
        return this;
    }

    public TracedTask setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        return this;
    }

    public TracedTask setTraceName(String traceName) {
        this.traceName = traceName;
        return this;
    }

    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23081).isSupported) {
            return;
        }
        if(App.debug() && traceName != null){
            Trace.beginSection(traceName);
        }
        // Any Throwable from the task or from onComplete goes to the listener, and with no
        // listener set it is silently dropped; onComplete runs only if run returned normally.
        try {
            task.run();
            if( completionCallback != null){
                completionCallback.onComplete();
            }
        } catch (Throwable e) {
            if(exceptionListener != null){
                exceptionListener.onException(e);
            }
        }
        if(App.debug() && traceName != null){
            Trace.endSection();
        }

    }

    public interface Task{
        void run();
    }

    public interface CompletionCallback {
        void onComplete();
    }

    public interface ExceptionListener {
        void onException(Throwable e);
    }
}
