/*
 * Hands a URL to the system DownloadManager as a package download, saved under the app's external
 * Downloads folder and named after the URL's last path segment; the returned id is the handle for
 * the queued download.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Downloads an app package a web page links to through the system download manager. */
public class ApkDownloader {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static long download(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download itself runs in the system service.
        return manager.enqueue(request);
    }
}
