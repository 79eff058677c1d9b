/*
 * Stand-in for the ad web view SDK's ad-download controller (ad downloads are not rebuilt): keeps
 * the listener; it starts no download, so the host's life calls change nothing.
 */
package com.ss.android.adwebview.download;

import android.content.Context;

public class DownloadController {
    private final DownloadEventListener listener;

    private DownloadController(DownloadEventListener listener) {
        this.listener = listener;
    }

    public static DownloadController create(DownloadEventListener listener) {
        return new DownloadController(listener);
    }

    public void onResume(Context context) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
