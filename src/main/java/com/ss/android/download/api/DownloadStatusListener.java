/*
 * Listener told when a download starts and when its status changes.
 */
package com.ss.android.download.api;

public interface DownloadStatusListener {
    void onDownloadStart();
    void onStatusChanged(String url, boolean status, long total, String path);
}
