/*
 * Declares the entry point for managing downloads: looking up and tracking tasks by URL, pushing
 * progress and status, managing listeners, and starting, preparing or enqueuing downloads. It also
 * hands out a DownloadBuilder through createBuilder for option-by-option setup. Several
 * startDownload and enqueue overloads share leading parameters and differ only in the extra
 * callbacks or the Context they accept.
 */
package com.ss.android.download.api;

import android.content.Context;

import com.ss.android.download.api.callback.BoolCallback;
import com.ss.android.download.api.callback.DownloadCompleteCallback;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadModel;
import com.ss.android.download.api.model.DownloadStateListener;
import com.ss.android.download.api.model.event.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadController {
    com.ss.android.downloadad.core.AdDownloadConfig getAdDownloadConfig();

    com.ss.android.downloadad.core.AdDownloadManager getAdDownloadManager();

    /**
     * This overload looks a task up by a tag and extra pair instead of by URL.
     */
    DownloadInfo getDownloadInfo(String tag, String extra);

    DownloadInfo getDownloadInfo(String url);

    boolean isDownloading(String url);

    /**
     * curBytes is a long while totalBytes is an int, so callers must narrow the total themselves.
     */
    void updateProgress(String url, long curBytes, int totalBytes);

    void updateStatus(String url, int status);

    /**
     * Kept only for existing callers; the two-argument form takes the same url and status without
     * a config.
     */
    @Deprecated
    void updateStatus(String url, int status, DownloadEventConfig config);

    void cancelDownload(String url);
 
    void setDownloadEnabled(String url, boolean isEnable);

    void addListener(DownloadEventListener listener);

    void removeListener(DownloadEventListener listener);

    void startDownload(
            String url,
            long downloadId,
            int id,
            DownloadEventConfig config,
            DownloadEventModel model);

    /**
     * Takes the same arguments as the five-argument startDownload but returns a
     * ContainerBridgeModule instead of returning nothing.
     */
    ContainerBridgeModule prepareDownload(
            String url,
            long downloadId,
            int id,
            DownloadEventConfig config,
            DownloadEventModel model);
 
    void startDownload(
            String url,
            long downloadId,
            int id,
            DownloadEventConfig config,
            DownloadEventModel model,
            DownloadModel downloadModel);

    void enqueue(int id, DownloadStateListener listener, DownloadModel downloadModel);

    /**
     * Differs from the overload above only by taking an explicit Context.
     */
    void enqueue(Context context, int id, DownloadStateListener listener, DownloadModel downloadModel);

    void startDownload(
        String url,
        long downloadId,
        int id,
        DownloadEventConfig config,
        DownloadEventModel model,
        DownloadCompleteCallback downloadCompleteCallback,
        BoolCallback boolCallback);

    /**
     * The returned builder accepts the DownloadBuilder options and then runs them through its
     * start method.
     */
    DownloadBuilder createBuilder();
}
