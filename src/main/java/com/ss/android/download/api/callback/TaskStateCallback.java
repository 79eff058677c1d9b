/*
 * Notifies when a download task item starts and when it stops.
 */
package com.ss.android.download.api.callback;

import com.ss.android.download.api.data.DownloadTaskItem;

public interface TaskStateCallback {
    void onTaskStart(DownloadTaskItem downloadTaskItem);
    void onTaskStop(DownloadTaskItem downloadTaskItem);
}
