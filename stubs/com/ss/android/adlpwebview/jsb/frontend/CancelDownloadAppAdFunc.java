/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): a call that needs an ad, share, payment or address service, which are not rebuilt; it answers JSB_NOT_SUPPORTED.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class CancelDownloadAppAdFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        result.setCode("JSB_NOT_SUPPORTED");
        result.send(webView);
    }
}
