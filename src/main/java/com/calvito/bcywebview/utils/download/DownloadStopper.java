package com.calvito.bcywebview.utils.download;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** Pauses every running download when the download list leaves the foreground. */
public final class DownloadStopper {

    private DownloadStopper() {
    }

    public static void stop(Context context) {
        FileDownloader.getImpl().pauseAll();
    }
}
