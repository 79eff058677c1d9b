/*
 * Callback that gets the context, model, event data, download URL and package size from one call,
 * and returns nothing.
 */
package com.ss.android.download.api.callback;

import android.content.Context;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadModel;

public interface DownloadResultCallback {

    void onResult(Context context, DownloadModel downloadModel, DownloadEventModel downloadEventModel, DownloadEventConfig downloadEventConfig, String downloadUrl, int pkgSize);
}
