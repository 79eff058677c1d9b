/*
 * Shows one page in a web view that is obtained from BwDebugConfig and recycled back to it under a
 * single fixed key, with the JavaScript bridge attached and script enabled. Bridge registration
 * runs once at class load. The fragment lifecycle then calls onCreate to read the url,
 * onCreateView to obtain and load the view, and onDestroyView to hand the view back.
 */
package com.bytedance.bytewebview.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.bytewebview.jsb.BridgeRegistrar;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

public class InnerWebViewFragment extends Fragment {
    private String url;
    WebView webView;

    static {
        // Runs once per class load, before any instance exists, so registration always comes
        // before any page load.
        BridgeRegistrar.register();
    }

    public InnerWebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = BwDebugConfig.getInstance().obtainWebView(getActivity(), "ByteWebView_InnerWebView");
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView, null);
        webView.getSettings().setJavaScriptEnabled(true);
        // Remote content debugging is switched on only from API 19 upward, and only when the app
        // is built debuggable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getActivity().getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The key must match the one used in onCreateView, so the view is recycled under the name
        // it was obtained with.
        BwDebugConfig.getInstance().recycleWebView("ByteWebView_InnerWebView", webView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        // Requires arguments to be set. A missing "url" entry leaves url null.
        url = getArguments().getString("url", null);
    }




}
