/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): puts the page'\''s text on the clipboard.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class CopyToClipboardFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        String content = params == null ? null : params.optString("content", null);
        ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (content == null || clipboard == null) {
            result.setCode("JSB_PARAM_ERROR");
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
        }
        result.send(webView);
    }
}
