/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): closes the page'\''s activity.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class CloseFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        } else {
            result.setCode("JSB_FAILED");
        }
        result.send(webView);
    }
}
