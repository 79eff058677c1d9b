package com.ss.android.download.api.callback;

import org.json.JSONObject;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's settings
 * as one JSON object.
 */
public interface i {
    JSONObject a();
}
