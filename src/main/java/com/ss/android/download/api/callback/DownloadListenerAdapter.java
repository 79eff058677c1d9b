/*
 * Implements every DownloadStateListener method as an empty body, so a subclass overrides only the
 * events it needs. Any method it does not override silently ignores its event. This makes it a
 * convenient base for the listener passed to DownloadController.enqueue.
 */
package com.ss.android.download.api.callback;

import com.ss.android.download.api.data.DownloadTaskInfo;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.DownloadStateListener;

public class DownloadListenerAdapter implements DownloadStateListener {
    @Override
    public void onDownloadFinished(DownloadTaskInfo downloadTaskInfo) {
    }

    /**
     * percent is passed through untouched, and the empty body ignores it just like the other
     * arguments.
     */
    @Override
    public void onDownloadActive(DownloadTaskInfo downloadTaskInfo, int percent) {
    }

    @Override
    public void onDownloadFailed(DownloadTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onDownloadPaused(DownloadTaskInfo downloadTaskInfo, int percent) {
    }

    @Override
    public void onInstalled(DownloadTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadStart(DownloadModel downloadModel, DownloadEventModel downloadEventModel) {
    }
}
