/*
 * Stand-in for the vendor app-download SDK (not served by any registry): one download event: its tag, label and extra values.
 */
package com.ss.android.download.api.model;

public class DownloadEventModel {
}
