package com.talralix.tfccsdk.TfccWeb;

import android.content.Context;
import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JsStaticModule;

import org.json.JSONObject;

/**
 * The calls a TFCC page makes through the bridge: open another page, set the screen's title. The screen that
 * hosts the web view (a WebPageHost) does each.
 */
public class TfccStaticModule extends JsStaticModule {
    @Override
    public String getModuleName() {
        return "tfcc";
    }

    public static String openPage(WebView webView, JSONObject args) {
        WebPageHost host = host(webView);
        if (host == null) {
            return "1";
        }
        host.openPage(args.optString("url"), args.optString("title"), args.optString("bgColor"));
        return "0";
    }

    public static String setTitleText(WebView webView, JSONObject args) {
        WebPageHost host = host(webView);
        return host == null ? "1" : String.valueOf(host.setTitleText(args.optString("title", null)));
    }

    private static WebPageHost host(WebView webView) {
        Context context = webView == null ? null : webView.getContext();
        return context instanceof WebPageHost ? (WebPageHost) context : null;
    }
}
