/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): answers the host app'\''s package and version.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class AppInfoFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        try {
            Context context = webView.getContext();
            result.getData().put("appName", context.getPackageName());
            result.getData().put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            result.setCode("JSB_FAILED");
        }
        result.send(webView);
    }
}
