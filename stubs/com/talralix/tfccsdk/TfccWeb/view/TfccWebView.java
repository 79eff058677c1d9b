// Stand-in for the TFCC web SDK's web view (not served by any registry): a platform WebView that sends the SDK's
// request headers with each page, hands the page's prompt() calls to the host's callback and goes back in its
// history.
package com.talralix.tfccsdk.TfccWeb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talralix.tfccsdk.TfccWeb.PromptCallback;
import com.talralix.tfccsdk.TfccWeb.PromptResult;

import java.util.HashMap;
import java.util.Map;

public class TfccWebView extends WebView {
    private final Map<String, String> headerParams = new HashMap<>();
    private boolean pageLoaded;

    public TfccWebView(Context context) {
        super(context);
    }

    public TfccWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderParams(Map<String, String> headers) {
        headerParams.clear();
        if (headers != null) {
            headerParams.putAll(headers);
        }
    }

    @Override
    public void loadUrl(String url) {
        pageLoaded = false;
        if (headerParams.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, new HashMap<>(headerParams));
        }
    }

    public void setPromptResult(final PromptCallback callback) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                if (callback == null) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                callback.onPrompt(message, new PromptResult(result));
                return true;
            }
        });
    }

    public void onPageLoaded() {
        pageLoaded = true;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /** A double tap brings the page back to its top. */
    public void handleDoubleTap() {
        pageUp(true);
    }

    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBackPage() {
        goBack();
    }

    public void releaseWebView() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
