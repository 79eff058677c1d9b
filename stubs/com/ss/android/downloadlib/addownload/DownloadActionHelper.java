/*
 * Stand-in for the vendor ad-download library's install actions (ad services are not rebuilt):
 * takes over no install, so the handler chain passes the download back to its caller.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadad.core.model.AdDownloadModel;
import com.ss.android.downloadlib.addownload.handler.DownloadCallback;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadActionHelper {

    public static boolean interceptInstall(AdDownloadModel model, DownloadInfo info, int scene, DownloadCallback callback) {
        return false;
    }
}
