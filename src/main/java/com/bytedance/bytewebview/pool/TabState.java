/*
 * Groups what a tab needs: the creator, its web views, the tab's position, and an optional
 * template callback and saved bundle. The short constructor leaves the last two null. Unlike the
 * first three fields, those two stay public and writable.
 */
package com.bytedance.bytewebview.pool;

import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.bytewebview.multiwebview.WebViewCreator;
import com.bytedance.bytewebview.template.TemplateCallback;

import java.util.List;

public class TabState {
    public final WebViewCreator config;
    public final List<WebView> webViews;
    public final int position;
    public TemplateCallback factory;
    public Bundle savedState;

    public TabState(WebViewCreator config, List<WebView> webViews, int position) {
        this.config = config;
        this.webViews = webViews;
        this.position = position;
    }

    public TabState(WebViewCreator config, List<WebView> webViews, int position, TemplateCallback factory, Bundle savedState) {
        this.config = config;
        this.webViews = webViews;
        this.position = position;
        this.factory = factory;
        this.savedState = savedState;
    }
}
