/*
 * Stand-in for the vendor app-download SDK (not served by any registry): options of one download task.
 */
package com.ss.android.download.api.data;

public class DownloadTaskOptions {
}
