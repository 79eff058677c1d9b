/*
 * Creator that can also build template WebViews, given an id, preload flag, saved state and
 * callback.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.bytewebview.template.TemplateCallback;

public interface TemplateWebViewCreator extends WebViewCreator {
    WebView createTemplateWebView(Context context, String id, boolean isPreloadOrTemplate, Bundle savedState, TemplateCallback templateCallback);
}
