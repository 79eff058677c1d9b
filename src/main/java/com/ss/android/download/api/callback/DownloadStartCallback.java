/*
 * Callback for a download start, offered in three overloads. Each overload adds parameters on top
 * of the last: first the event config, then the URL and package name.
 */
package com.ss.android.download.api.callback;

import android.content.Context;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadModel;

public interface DownloadStartCallback {

    void onDownloadStart(Context context, DownloadModel downloadModel, DownloadEventModel downloadEventModel);

    void onDownloadStart(Context context, DownloadModel downloadModel, DownloadEventModel downloadEventModel, DownloadEventConfig downloadEventConfig);

    /**
     * This is the widest overload; an implementer must provide all three, because the interface
     * has no default methods.
     */
    void onDownloadStart(Context context, DownloadModel downloadModel, DownloadEventModel downloadEventModel, DownloadEventConfig downloadEventConfig, String url, String packageName);

}
