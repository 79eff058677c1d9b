/*
 * Callbacks that receive JSBridge v1 and v3 events as parsed query-parameter maps.
 */
package com.ss.android.adlpwebview.b;

import java.util.Map;

public interface MapEventListener {
    void onV1Event(Map<String, String> params);

    void onV3Event(Map<String, String> params);
}
