package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's downloader
 * settings as one JSON object.
 */
public interface ad {
    JSONObject a();
}
