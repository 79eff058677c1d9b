/*
 * Stand-in for the vendor app-download SDK (not served by any registry): the ad-download manager of a controller.
 */
package com.ss.android.downloadad.core;

public class AdDownloadManager {
}
