/*
 * Builds one preload WebView for a task and starts loading it. The task's resource fetcher
 * supplies the view, which is then registered with the supplier's cache. Its settings and the JS
 * bridge are prepared before the template loads. On failure the holder's state goes back to IDLE;
 * on success it moves CREATED then LOADING, and its SnapshotStats record the create and load start
 * times.
 */
package com.bytedance.bytewebview.template;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

class TemplateWebViewFactory {

  private final static String TAG = "TemplateWebView.TemplateWebViewFactory";
  private TemplateWebViewSupplier supplier;

  TemplateWebViewFactory(TemplateWebViewSupplier TemplateWebViewSupplier) {
    supplier = TemplateWebViewSupplier;
  }

  /**
   * Reached from TemplateWebViewSupplier's idle handler or timeout on the main thread; the task's
   * TemplateInfo has already been checked non-null there.
   */
  void createWebView(Context context, PreloadTask task, WebViewHolder webViewHolder) {
    TemplateBridge
        .logInfo(TAG, "tryCreateWebView a webView");
    TemplateInfo templateInfo = task.getTemplateInfo();
    SnapshotStats stateHolder = webViewHolder.getStateHolder();
    stateHolder.setCreateStartTime(System.currentTimeMillis());

    // The preload path passes true here, while the supplier's on-demand createWebView passes
    // false.
    WebView webView = task.getResourceFetcher().createWebView(context, true);

    if (webView == null) {
      webViewHolder.setState(WebViewState.IDLE);
      Logger2.d(TAG, "#tryCreateWebView: IWebViewFactory 创建出的WebView为null");
      return;
    }
    // A view without settings is destroyed instead of cached, and the holder returns to IDLE, so a
    // later preloadTemplate call can try again.
    if (webView.getSettings() == null) {
      webView.destroy();
      webViewHolder.setState(WebViewState.IDLE);
      TemplateBridge
          .logError(TAG, "tryCreateWebView: webView.getSettings() == null");
      return;
    }
    webViewHolder.setWebView(webView);

    // Caching happens before the state becomes CREATED; the supplier skips it if no holder is
    // registered for the id.
    supplier.cacheWebView(templateInfo.getTemplateId(), webView);
    webViewHolder.setState(WebViewState.CREATED);

    // JavaScript is enabled and the bridge interface attached before any load starts, so the
    // template's scripts can reach the bridge from the first page.
    webView.getSettings().setJavaScriptEnabled(true);

    JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);

    // The fixed user agent is applied only when the fetched view reports an empty one.
    if (TextUtils.isEmpty(webView.getSettings().getUserAgentString())) {
      webView.getSettings().setUserAgentString(
          "Mozilla/5.0 (Linux; Android 9; MIX 3 Build/PKQ1.180729.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.91 Mobile Safari/537.36 JsSdk/2 NewsArticle/7.0.4 NetType/wifi");
    }
    stateHolder.setLoadStartTime(System.currentTimeMillis());
    TemplateMonitorUtil.reportTemplatePreload(templateInfo, 0);
    webViewHolder.setState(WebViewState.LOADING);
    // Inline HTML wins over the URL; with a cache key, that key serves as both base URL and
    // history URL, so relative links resolve against it.
    if (templateInfo.isTemplateStrSet()) {
      TemplateBridge
          .logInfo(TAG, "templateStr: " + templateInfo.getTemplateStr());
      if (TextUtils.isEmpty(templateInfo.getTemplateCacheKey())) {
        webView.loadDataWithBaseURL(null, templateInfo.getTemplateStr(), "text/html", "utf-8", null);
      } else {
        webView.loadDataWithBaseURL(templateInfo.getTemplateCacheKey(),
            templateInfo.getTemplateStr(),
            "text/html", "utf-8", templateInfo.getTemplateCacheKey());
      }
    } else {
      webView.loadUrl(templateInfo.getTemplateUrl());
    }
  }

}
