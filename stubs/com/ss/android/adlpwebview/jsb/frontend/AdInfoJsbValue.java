/*
 * Stand-in for the ad landing-page SDK's "adInfo" bridge value (ad services are not rebuilt):
 * answers the bound ad's id and log extra.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class AdInfoJsbValue implements JsbFrontendFunc {
    private final AdLpInfo info;

    public AdInfoJsbValue(AdLpInfo info) {
        this.info = info;
    }

    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        try {
            result.getData().put("ad_info", info == null ? null : info.toJson());
        } catch (Exception ignored) {
        }
        result.send(webView);
    }
}
