package com.ss.android.socialbase.downloader.e;

import org.json.JSONObject;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's monitor
 * of the downloader's service events.
 */
public interface b {
    void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
