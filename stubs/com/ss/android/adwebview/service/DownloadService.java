/*
 * Stand-in for the ad web view SDK's port for the download service (not served by any registry): the host may set
 * one on AdServiceLocator; nothing in the app calls a member of it.
 */
package com.ss.android.adwebview.service;

public interface DownloadService {
}
