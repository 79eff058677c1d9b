/*
 * Stand-in for the ad landing-page SDK's bridge reply (not served by any registry): the code and
 * data answered to one call, sent back to the page under the call's callback id.
 */
package com.ss.android.adlpwebview.jsb.info;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbSendHelper;

import org.json.JSONObject;

public class FrontendFuncResult {
    private final String callbackId;
    private final JSONObject data = new JSONObject();
    private String code = "JSB_SUCCESS";

    public FrontendFuncResult(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public void send(WebView webView) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("data", data);
        } catch (Exception ignored) {
        }
        JsbSendHelper.sendCallbackToJs(webView, callbackId, params);
    }
}
