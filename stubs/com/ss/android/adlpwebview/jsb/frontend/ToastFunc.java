/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): shows the text the page gives.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.widget.Toast;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class ToastFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        String text = params == null ? null : params.optString("text", null);
        if (text == null || text.isEmpty()) {
            result.setCode("JSB_PARAM_ERROR");
        } else {
            Toast.makeText(webView.getContext(), text, Toast.LENGTH_SHORT).show();
        }
        result.send(webView);
    }
}
