/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): opens the link or app scheme the page gives with an ACTION_VIEW intent.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class OpenThirdAppFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        String url = params == null ? null : params.optString("url", null);
        if (url == null || url.isEmpty()) {
            result.setCode("JSB_PARAM_ERROR");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(webView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                result.setCode("JSB_FAILED");
            }
        }
        result.send(webView);
    }
}
