/*
 * Loads a url or runs a javascript: string in a WebView, choosing the method once by API level at
 * class load. load delegates to the chosen loader, which ignores a null view and swallows any
 * Throwable.
 */
package com.bytedance.bytewebview.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewLoader {
    static DefaultLoader loader;

    static {
        // evaluateJavascript exists from API 19, so older devices get the plain loadUrl loader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loader = new EvaluateLoader();
        } else {
            loader = new DefaultLoader();
        }
    }

    public static void load(WebView view, String url) {
        loader.load(view, url);
    }

    private static class DefaultLoader {
        public void load(WebView view, String url) {
            if (view == null) return;
            try {
                view.loadUrl(url);
            } catch (Throwable e) {
            }
        }
    }

    private static class EvaluateLoader extends DefaultLoader {
        @Override
        public void load(WebView view, String url) {
            if (view == null) return;

            boolean isEvaluated = false;
            if (url != null && url.startsWith("javascript:")) {
                try {
                    // The whole string, prefix included, goes to evaluateJavascript with no result
                    // callback.
                    view.evaluateJavascript(url, null);
                    isEvaluated = true;
                } catch (Throwable e) {
                    boolean isIllegalState = e instanceof IllegalStateException;
                }
            }
            // Reached for non-script urls, for a null url, or when evaluation threw. For example,
            // a javascript: url whose evaluation fails is retried through loadUrl.
            if (!isEvaluated) {
                try {
                    view.loadUrl(url);
                } catch (Throwable e) {
                }
            }
        }
    }
}
