/*
 * Ad landing-page fragment built on AdDownloadWebFragment that registers itself with the listener
 * registry once its activity is created and unregisters in onDestroy, so registration spans the
 * fragment's active life. Its JS callback leaves all four JS events without action, and its
 * WebViewClient only defers page start and finish to the base client. Every override except the
 * callback methods first offers the call to PatchProxy and skips its body when the proxy reports
 * the call as supported.
 */
package com.garnomex.biz.commerce.webad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.adwebview.JsCallback;
import com.ss.android.adwebview.base.JsMessage;
import com.ss.android.adwebview.download.AdDownloadWebFragment;

import org.json.JSONObject;

public class AdWebFragment extends AdDownloadWebFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "a";
    private TextView titleView;

    @Override
    public void setupRootLayout(RelativeLayout relativeLayout) {
        // Adds nothing to the base layout beyond the PatchProxy check.
        if (PatchProxy.proxy(new Object[]{relativeLayout}, this, changeQuickRedirect, false, 4552).isSupported) {
            return;
        }
        super.setupRootLayout(relativeLayout);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // A supported PatchProxy result skips both the super call and the registration below.
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4554).isSupported) {
            return;
        }
        super.onActivityCreated(bundle);
        // Registration follows super.onActivityCreated so the base setup runs first, and it pairs
        // with the unregister in onDestroy.
        getListenerRegistry().register(this);
    }

    @Override
    public JsCallback createJsCallback() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4551);
        if (proxy.isSupported) {
            return (JsCallback) proxy.result;
        }
        // Every JS call and response, with or without params, reaches this callback and is left
        // without action.
        return new JsCallback() {
            @Override
            public void onJsCall(JsMessage message) {
            }

            @Override
            public void onJsCallWithParams(JSONObject params, JsMessage message) {
            }

            @Override
            public void onJsRespond(JsMessage message) {
            }

            @Override
            public void onJsRespondWithParams(JSONObject params, JsMessage message) {
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4555);
        if (proxy.isSupported) {
            return (WebViewClient) proxy.result;
        }
        // The anonymous client declares its own changeQuickRedirect, so its two overrides go
        // through that field, not the fragment's.
        return new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{webView, url, favicon}, this, changeQuickRedirect, false, 4549).isSupported) {
                    return;
                }
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Same check in inverted form: the base onPageFinished runs only when the proxy
                // does not handle the call.
                if (!PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 4550).isSupported) {
                    super.onPageFinished(webView, url);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // A supported PatchProxy result skips both super.onDestroy and the unregister.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4553).isSupported) {
            return;
        }
        super.onDestroy();
        // Unregistering after super.onDestroy ends the registration made in onActivityCreated.
        getListenerRegistry().unregister(this);
    }
}
