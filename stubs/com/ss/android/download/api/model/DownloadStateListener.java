/*
 * Stand-in for the vendor app-download SDK (not served by any registry): hears a download's state changes.
 */
package com.ss.android.download.api.model;

import com.ss.android.download.api.data.DownloadTaskInfo;

public interface DownloadStateListener {
    void onDownloadFinished(DownloadTaskInfo downloadTaskInfo);

    void onDownloadActive(DownloadTaskInfo downloadTaskInfo, int percent);

    void onDownloadFailed(DownloadTaskInfo downloadTaskInfo);

    void onDownloadPaused(DownloadTaskInfo downloadTaskInfo, int percent);

    void onInstalled(DownloadTaskInfo downloadTaskInfo);

    void onIdle();

    void onDownloadStart(DownloadModel downloadModel, DownloadEventModel downloadEventModel);
}
