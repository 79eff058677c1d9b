/*
 * Builds a preloaded web container: the constructor creates a BcyWebView, sets up its settings,
 * registers the view-ready bridge, starts loading the hybrid CDN URL from settings, and then
 * pauses the view. getWebView resumes the view for display. ready becomes true when the page calls
 * view.isReady, which reaches onPageReady here through ViewReadyBridge.
 */
package com.garnomex.biz.web.container;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.web.bridge.ViewReadyBridge;
import com.garnomex.biz.web.callback.WebPageCallback;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

public class WebContainer implements WebPageCallback {
    public static ChangeQuickRedirect adapter;
    private WebView webView;
    private ViewReadyBridge jsBridge;
    /**
     * False until the page reports ready through the bridge; nothing here sets it back to false.
     */
    private boolean ready;

    public WebContainer() {
        initWebView();
        loadHybridUrl();
        // The load has already started, so the page keeps loading in the pool while the view is
        // paused.
        webView.onPause();
    }

    private void initWebView() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16842).isSupported) {
            return;
        }

        webView = new BcyWebView(App.context());
        // Created before registerBridge, which registers this bridge object with the view.
        jsBridge = new ViewReadyBridge(this);
        configureWebSettings();
        registerBridge();
    }

    private void loadHybridUrl() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16841).isSupported) {
            return;
        }
        // A null or empty URL loads nothing, so the page cannot call view.isReady and ready stays
        // false.
        String mUrl = BcySettings.get(SettingsInterface.class).getHybridCdnUrl();
        if (!TextUtils2.isNullOrEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    private void configureWebSettings() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16845).isSupported) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // A zoom of 100 keeps page text at its own size regardless of the system font scale.
        webSettings.setTextZoom(100);

        String defUA = webSettings.getUserAgentString();
        // Appends a marker to the default agent, for example "<default UA> Android-bcy/<version
        // name>", so pages can tell they are running in the app.
        webSettings.setUserAgentString(defUA + " Android-bcy/" + App.getBDVersionName());
    }

    private void registerBridge() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16846).isSupported) {
            return;
        }

        // Sets up the JavaScript interface delegation on the view before the bridge object is
        // registered with it.
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(jsBridge, webView);
    }

    public void unregisterBridge() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16843).isSupported) {
            return;
        }

        // Skipped when either object is null, so it is a no-op for a partly built container.
        if (webView != null && jsBridge != null) {
            JsBridgeManager.INSTANCE.unregisterJsBridgeWithWebView(jsBridge, webView);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public WebView getWebView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16844);
        if(result.isSupported) {
            return (WebView) result.result;
        }

        // Every call resumes the view that the constructor paused, so calling it again resumes it
        // again.
        webView.onResume();
        return webView;
    }



    @Override
    public void onPageReady() {
        ready = true;
    }
}
