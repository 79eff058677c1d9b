/*
 * Extends WebView so that most public calls run inside try/catch, ignoring exceptions and
 * returning a fixed fallback where a value is expected. Back navigation also asks a lazily created
 * link strategy: canGoBack needs both the WebView history and the strategy to agree, and goBack
 * can be stopped by the strategy. The view also keeps a page start URL for the ISafeWebView
 * interface and forwards scroll changes to an optional callback.
 */
package com.garnomex.biz.web.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnomex.biz.web.callback.WebScrollCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.js.webview.ISafeWebView;
import com.bytedance.webx.seclink.SecLinkHelper;
import com.bytedance.webx.seclink.strategy.SecLinkStrategy;

import java.util.Map;

/**
 * WebView 封装，职责：
 * 1. 提供容错能力，webview接口调用try/catch
 * 2. 后退时通过 deeplink 策略判断
 */
public class BcyWebView extends WebView implements ISafeWebView {
    /**
     * Patch hook checked first in each overridden method: when PatchProxy reports the call as
     * supported, its result is used and the WebView call is skipped.
     */
    public static ChangeQuickRedirect adapter;

    public BcyWebView(Context context) {
        super(context);
    }

    public BcyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BcyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        // Boolean arguments are passed to the patch proxy as the byte 1 or 0.
        if(PatchProxy.proxy(new Object[]{networkUp ? (byte)1 : (byte)0}, this, adapter, false, 16829).isSupported) {
            return;
        }

        // Exceptions are ignored here and in the other void overrides, so a failed call leaves the
        // view as it was and the caller is not told.
        try {
            super.setNetworkAvailable(networkUp);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if(PatchProxy.proxy(new Object[]{url, additionalHttpHeaders}, this, adapter, false, 16816).isSupported) {
            return;
        }

        // A load that throws is dropped silently; the caller gets no sign that nothing was loaded.
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadUrl(String url) {
        if(PatchProxy.proxy(new Object[]{url}, this, adapter, false, 16815).isSupported) {
            return;
        }

        try {
            super.loadUrl(url);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if(PatchProxy.proxy(new Object[]{url, postData}, this, adapter, false, 16819).isSupported) {
            return;
        }

        try {
            super.postUrl(url, postData);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if(PatchProxy.proxy(new Object[]{data, mimeType, encoding}, this, adapter, false, 16836).isSupported) {
            return;
        }
        
        try {
            super.loadData(data, mimeType, encoding);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        if(PatchProxy.proxy(new Object[]{baseUrl, data, mimeType, encoding, historyUrl}, this,
                adapter, false, 16813).isSupported) {
            return;
        }
        
        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void stopLoading() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16821).isSupported) {
            return;
        }
        
        try {
            super.stopLoading();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void reload() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16818).isSupported) {
            return;
        }
        
        try {
            super.reload();
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean canGoBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16832);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        
        try {
            // Both checks must pass: if history exists but the strategy returns false, the result
            // is false. An exception from either check, including strategy creation, also gives
            // false.
            return super.canGoBack() && getStrategy().canGoBack();
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void goBack() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16817).isSupported) {
            return;
        }
        
        try {
            // When the strategy intercepts, history is left unchanged; otherwise normal back
            // navigation runs.
            if(getStrategy().shouldInterceptGoBack()){
                return;
            }
            super.goBack();
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean canGoForward() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16826);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        
        try {
            // Forward navigation does not consult the strategy; only back navigation does.
            return super.canGoForward();
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void goForward() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16828).isSupported) {
            return;
        }
        
        try {
            super.goForward();
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{steps}, this, adapter, false, 16830);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        
        try {
            return super.canGoBackOrForward(steps);
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void goBackOrForward(int steps) {
        if(PatchProxy.proxy(new Object[]{steps}, this, adapter, false, 16834).isSupported) {
            return;
        }
        
        try {
            super.goBackOrForward(steps);
        } catch (Exception ignore) {
        }
    }

    @Override
    public String getUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16811);
        if(result.isSupported) {
            return (String) result.result;
        }
        
        try {
            return super.getUrl();
        } catch (Exception ignore) {
        }
        // Null is the fallback when the WebView call throws.
        return null;
    }

    @Override
    public String getOriginalUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16837);
        if(result.isSupported) {
            return (String) result.result;
        }
        
        try {
            String original = super.getOriginalUrl();
            if (original != null
                    && original.startsWith("data:text/html")) {
                String url = super.getUrl();
                if (url != null
                        && url.startsWith("file://")) {
                    original = url;
                }
            }
            return original;
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public int getProgress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16822);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        
        try {
            return super.getProgress();
        } catch (Exception ignore) {
        }
        // On failure the progress reads as 100, the finished value.
        return 100;
    }

    @Override
    public int getContentHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16833);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        
        try {
            return super.getContentHeight();
        } catch (Exception ignore) {
        }
        // On failure the content height reads as 1 rather than 0.
        return 1;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if(PatchProxy.proxy(new Object[]{includeDiskFiles ? (byte)1 : (byte)0}, this, adapter, false, 16824).isSupported) {
            return;
        }
        
        try {
            super.clearCache(includeDiskFiles);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void clearFormData() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16825).isSupported) {
            return;
        }
        
        try {
            super.clearFormData();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void clearHistory() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16814).isSupported) {
            return;
        }
        
        try {
            super.clearHistory();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        if(PatchProxy.proxy(new Object[]{client}, this, adapter, false, 16810).isSupported) {
            return;
        }
        
        try {
            // Failures are ignored here as well, so the view may be left without the given client.
            super.setWebViewClient(client);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        if(PatchProxy.proxy(new Object[]{listener}, this, adapter, false, 16823).isSupported) {
            return;
        }
        
        try {
            super.setDownloadListener(listener);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if(PatchProxy.proxy(new Object[]{client}, this, adapter, false, 16827).isSupported) {
            return;
        }
        
        try {
            super.setWebChromeClient(client);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if(PatchProxy.proxy(new Object[]{color}, this, adapter, false, 16812).isSupported) {
            return;
        }
        
        try {
            super.setBackgroundColor(color);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void computeScroll() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16820).isSupported) {
            return;
        }
        
        try {
            super.computeScroll();
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, adapter, false, 16809);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        
        try {
            // Unlike the other overrides, this one catches Throwable; on failure it returns false,
            // so the event is reported as not handled.
            return super.onTouchEvent(event);
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(PatchProxy.proxy(new Object[]{l, t, oldl, oldt}, this, adapter, false, 16831).isSupported) {
            return;
        }
        
        // Not wrapped in try/catch: the WebView handles the scroll first, and then the listener
        // gets the same four values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Null until setOnScrollLisenter is called; passing null stops the forwarding.
     */
    private WebScrollCallback scrollListener;
    public void setOnScrollLisenter(WebScrollCallback scrollLisenter) {
        this.scrollListener = scrollLisenter;
    }


    /**
     * Null until setPageStartUrl is called; getSafeUrl returns it unchanged.
     */
    private String pageStartUrl = null;

    @Override
    public String getSafeUrl() {
        return pageStartUrl;
    }

    @Override
    public void setPageStartUrl(String pageStartUrl) {
        this.pageStartUrl = pageStartUrl;
    }

    private SecLinkStrategy strategy;
    private SecLinkStrategy getStrategy(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16835);
        if(result.isSupported) {
            return (SecLinkStrategy) result.result;
        }
        
        // Created on the first back-navigation call with the "deeplink" name and reused
        // afterwards. Callers invoke this inside try blocks, so a failure while creating it makes
        // canGoBack return false and goBack do nothing.
        if(strategy == null){
            strategy = SecLinkHelper.createStrategy(this, "deeplink");
        }
        return strategy;
    }
}
