package com.ss.android.adwebview.base.a;

import org.json.JSONObject;

/**
 * Stand-in for the ad web view SDK (not served by any registry), under the renamed name its
 * callers use: the host's event logger, for V3 events (name and params) and the older tag/label
 * events.
 */
public interface e {
    void a(String event, JSONObject params);

    void a(String tag, String label, String extra, long value, long groupId, JSONObject extra2);
}
