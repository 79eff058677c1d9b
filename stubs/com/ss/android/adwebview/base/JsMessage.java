/*
 * Stand-in for the ad web view SDK's JS-bridge message (not served by any registry): one call from
 * the page: its type, function name, callback id and params.
 */
package com.ss.android.adwebview.base;

import org.json.JSONObject;

public class JsMessage {
    public String type;
    public String func;
    public String callbackId;
    public JSONObject params;
}
