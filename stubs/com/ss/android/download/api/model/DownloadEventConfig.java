/*
 * Stand-in for the vendor app-download SDK (not served by any registry): the event tags a download reports under.
 */
package com.ss.android.download.api.model;

public class DownloadEventConfig {
}
