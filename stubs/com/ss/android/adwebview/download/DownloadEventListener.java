/*
 * Stand-in for the ad web view SDK's download events (ad downloads are not rebuilt): hears a named
 * event of an ad download.
 */
package com.ss.android.adwebview.download;

import org.json.JSONObject;

public interface DownloadEventListener {
    void onEvent(String eventName, JSONObject jsonObject);
}
