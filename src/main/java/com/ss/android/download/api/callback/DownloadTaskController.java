/*
 * Control surface for one running task, with state queries, pause, cancel, resume and total-size
 * access.
 */
package com.ss.android.download.api.callback;

public interface DownloadTaskController {

    boolean isFinished();

    boolean isCancelled();

    boolean isRunning();

    void pause();

    void cancel();

    /**
     * Returns a boolean, so the caller can tell whether resuming took effect.
     */
    boolean resume(int sleepTime, String url, boolean flag, long bytes);

    long getTotalBytes();

    void setTotalBytes(long totalBytes);
}
