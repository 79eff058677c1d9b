/*
 * Callback that receives the download model, event config and event model once a download
 * completes.
 */
package com.ss.android.download.api.callback;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadModel;

public interface DownloadCompleteCallback {
    void onComplete(DownloadModel downloadModel, DownloadEventConfig downloadEventConfig, DownloadEventModel downloadEventModel);
}
