/*
 * Stand-in for the vendor app-download SDK (not served by any registry): the ad-download options of a controller.
 */
package com.ss.android.downloadad.core;

public class AdDownloadConfig {
}
