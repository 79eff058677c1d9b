package com.ss.android.adwebview.preload;

import org.json.JSONObject;

/**
 * What the server tells about a preloaded site, kept as it came.
 */
public class PreloadSiteData {
    final JSONObject json;

    PreloadSiteData(JSONObject json) {
        this.json = json;
    }
}
