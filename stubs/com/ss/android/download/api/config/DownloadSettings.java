/*
 * Stand-in for the vendor app-download SDK (not served by any registry): gives the SDK's settings as JSON.
 */
package com.ss.android.download.api.config;

public interface DownloadSettings {
}
