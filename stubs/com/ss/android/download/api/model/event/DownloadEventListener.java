/*
 * Stand-in for the vendor app-download SDK (not served by any registry): hears the events a download reports.
 */
package com.ss.android.download.api.model.event;

public interface DownloadEventListener {
}
