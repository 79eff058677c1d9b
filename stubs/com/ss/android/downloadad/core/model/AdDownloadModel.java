/*
 * Stand-in for the vendor app-download SDK (not served by any registry): an ad download: its task id and its own settings.
 */
package com.ss.android.downloadad.core.model;

import org.json.JSONObject;

public class AdDownloadModel {
    private final int downloadId;
    private final JSONObject downloadSettings;

    public AdDownloadModel(int downloadId, JSONObject downloadSettings) {
        this.downloadId = downloadId;
        this.downloadSettings = downloadSettings;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public JSONObject getDownloadSettings() {
        return downloadSettings;
    }
}
