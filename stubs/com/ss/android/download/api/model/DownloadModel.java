/*
 * Stand-in for the vendor app-download SDK (not served by any registry): the app to download: its id, URL, name, package and MIME type.
 */
package com.ss.android.download.api.model;

public class DownloadModel {
}
