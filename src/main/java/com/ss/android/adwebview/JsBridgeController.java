package com.ss.android.adwebview;

import org.json.JSONObject;

/**
 * The page's bridge as its hosts see it: events sent to the page, objects whose bridge methods the
 * page may call.
 */
public interface JsBridgeController {
    void dispatch(String event, JSONObject params);

    void registerModule(Object module);

    void unregisterModule(Object module);
}
