/*
 * Stand-in for the vendor app-download SDK (not served by any registry): a task as the task-state callback sees it.
 */
package com.ss.android.download.api.data;

public class DownloadTaskItem {
}
