package com.ss.android.videoweb.sdk;

import android.content.Context;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;

import org.json.JSONObject;

/**
 * The host's app-download service for the landing page: start a download, and bind or unbind the
 * page's button to the download's state.
 */
public interface DownloadActionHandler {
    void startDownload(Context context, String downloadUrl, VideoWebModel model);

    void bind(Context context, long adId, String downloadUrl, DownloadCallback callback, VideoWebModel model, JSONObject extras);

    void unbind(Context context, String downloadUrl, VideoWebModel model);

    /**
     * A download's state as the page's button shows it.
     */
    interface DownloadCallback {
        void onIdle();

        void onDownloading(int progress);

        void onPaused(int progress);

        void onFinished();

        void onFailed();

        void onInstalled();
    }
}
