/*
 * Stand-in for the ad landing-page SDK's bridge message (not served by any registry): one call of
 * the page, as the page's bridge queue holds it.
 */
package com.ss.android.adlpwebview.jsb.info;

import org.json.JSONObject;

public class FrontendFuncMessage {
    public final String type;
    public final String func;
    public final JSONObject params;
    public final String callbackId;

    public FrontendFuncMessage(String type, String func, JSONObject params, String callbackId) {
        this.type = type;
        this.func = func;
        this.params = params;
        this.callbackId = callbackId;
    }

    /**
     * One queue entry: __msg_type, func, params and __callback_id.
     */
    public static FrontendFuncMessage fromJson(JSONObject json) {
        return new FrontendFuncMessage(json.optString("__msg_type"), json.optString("func"),
                json.optJSONObject("params"), json.optString("__callback_id", null));
    }

    @Override
    public String toString() {
        return "FrontendFuncMessage{" + type + ", " + func + ", " + callbackId + "}";
    }
}
