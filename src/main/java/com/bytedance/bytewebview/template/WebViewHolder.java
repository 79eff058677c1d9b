/*
 * Pairs a preloaded WebView with the SnapshotStats holding its state and timings; every predicate
 * reads the stats' current state, so setState here changes what all of them return.
 */
package com.bytedance.bytewebview.template;

import android.webkit.WebView;

public class WebViewHolder {

  private WebView webView;
  private SnapshotStats stateHolder;

  public WebViewHolder(WebView webView, SnapshotStats stateHolder) {
    this.webView = webView;
    this.stateHolder = stateHolder;
  }

  public WebView getWebView() {
    return webView;
  }

  public boolean isLoadedOrReset() {
    WebViewState state = stateHolder.getState();
    return state == WebViewState.LOADED || state == WebViewState.RESETTED;
  }

  SnapshotStats getStateHolder() {
    return stateHolder;
  }

  public void setWebView(WebView webView) {
    this.webView = webView;
  }

  boolean isUsing() {
    return stateHolder.getState() == WebViewState.USING;
  }

  /**
   * Overlaps isUsing and isLoadedOrReset; USING also counts as reusable, so a USING holder
   * satisfies both this and isReusable.
   */
  boolean isInUse() {
    WebViewState state = stateHolder.getState();
    return state == WebViewState.USING
        || state == WebViewState.LOADED
        || state == WebViewState.RESETTED;
  }

  boolean isReset() {
    return stateHolder.getState() == WebViewState.RESETTED;
  }

  boolean isIdle() {
    return stateHolder.getState() == WebViewState.IDLE;
  }

  public void setState(WebViewState state) {
    stateHolder.setState(state);
  }

  boolean isLoading() {
    return stateHolder.getState() == WebViewState.LOADING;
  }

  /**
   * When this is true, TemplateWebViewSupplier.obtainWebView hands out no preloaded view and
   * returns null or a freshly built one.
   */
  public boolean isReusable() {
    WebViewState state = stateHolder.getState();
    return state == WebViewState.IDLE
        || state == WebViewState.CREATING
        || state == WebViewState.USING;
  }

  /**
   * Drops the view reference without calling destroy on it, so whoever still holds the WebView
   * must clean it up.
   */
  void release() {
    webView = null;
    stateHolder.reset();
  }

}
