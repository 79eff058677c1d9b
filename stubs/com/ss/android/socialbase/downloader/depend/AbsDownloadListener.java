/*
 * Stand-in for the vendor downloader (not served by any registry): hears one task's start,
 * progress, success and failure; each method does nothing unless overridden.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsDownloadListener {

    public void onStart(DownloadInfo downloadInfo) {
    }

    public void onProgress(DownloadInfo downloadInfo) {
    }

    public void onSuccessed(DownloadInfo downloadInfo) {
    }

    public void onFailed(DownloadInfo downloadInfo, BaseException e) {
    }
}
