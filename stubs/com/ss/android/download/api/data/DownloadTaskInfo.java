/*
 * Stand-in for the vendor app-download SDK (not served by any registry): a task's state as the listeners see it.
 */
package com.ss.android.download.api.data;

public class DownloadTaskInfo {
}
