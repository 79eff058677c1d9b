/*
 * Stand-in for the vendor ad-download library (not served by any registry): looks up a task of
 * the downloader by its id.
 */
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadManagerHolder {
    private static final DownloadManagerHolder instance = new DownloadManagerHolder();

    /**
     * A non-null context also becomes the downloader's application context.
     */
    public static DownloadManagerHolder getInstance(Context context) {
        DownloadComponentManager.setAppContext(context);
        return instance;
    }

    public DownloadInfo getDownloadInfo(int id) {
        return Downloader.getDownloadInfo(id);
    }
}
