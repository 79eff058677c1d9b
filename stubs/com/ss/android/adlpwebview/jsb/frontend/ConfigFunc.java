/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): answers the names of the calls the page may make.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class ConfigFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        try {
            result.getData().put("jsb_names", new org.json.JSONArray(handler.getAllowedNames()));
        } catch (Exception ignored) {
        }
        result.send(webView);
    }
}
