/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): answers
 * one call of the page into its result and sends it.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public interface JsbFrontendFunc {
    void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result);
}
