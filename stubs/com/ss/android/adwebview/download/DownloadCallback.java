/*
 * Stand-in for the ad web view SDK's game-download callback (ad downloads are not rebuilt): the
 * page's bridge is handed out under this type; nothing in the app calls a member of it.
 */
package com.ss.android.adwebview.download;

public interface DownloadCallback {
}
