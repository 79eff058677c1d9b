/*
 * Wraps a single WebView inside a FrameLayout and exposes it through the IWebView interface, so
 * callers load pages, inject scripts and drive its lifecycle through this class. Construction
 * configures the settings, the user agent and the cookies before the inner view is added. It also
 * installs a chrome client that routes JavaScript prompts to a PromptCallback set later with
 * setPromptResult. Page loads carry the optional header map from setHeaderParams, and the script
 * helpers call window functions on the page by loading javascript: URLs.
 */
package com.android.ttcjpaysdk.ttcjpayweb;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayApiConfig;
import com.apkfuns.jsbridge.common.IWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTCJPayWebView extends FrameLayout implements IWebView {
    /**
     * Extra request headers sent with every loadUrl call once set; stays null until
     * setHeaderParams receives a non-null map.
     */
    private Map<String, String> headerParams;

    private WebView webView;

    private PromptCallback promptCallback;
    /**
     * Set by markHistoryCleared and reset to false whenever a new page URL is loaded.
     */
    private boolean historyCleared = false;

    public TTCJPayWebView(@NonNull Context context) {
        super(context);
        initWebView(context);

    }

    public TTCJPayWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    /**
     * Runs from both constructors, so every instance gets the same inner WebView, with its
     * settings and cookies applied before addView and before any page load.
     */
    private void initWebView(@NonNull final Context context) {
        webView = new WebView(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content; the setting exists
            // only from API 21, hence the version check.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setVerticalScrollBarEnabled(true);

        // The platform's default agent string is kept and a fixed suffix is appended, then
        // WebCookieHelper applies the result to the settings.
        String userAgent = webView.getSettings().getUserAgentString() + " CJPay/3.2.0";
        WebCookieHelper.getInstance().appendUserAgent(webView.getSettings(), userAgent);

        // Cookie entries are built as name=value strings: the language entry first, then one entry
        // per configured header, so a header k mapped to v gives "k=v".
        List<String> list = new ArrayList<>();
        list.add("tp_lang=" + TTCJPayApiConfig.getInstance().getLanguage());
        //head中中添加的内容则需要同步至cookie中
        if (TTCJPayApiConfig.getInstance() != null && TTCJPayApiConfig.getInstance().getHeaders() != null) {
            for (Map.Entry<String, String> entry : TTCJPayApiConfig.getInstance().getHeaders().entrySet()) {
                list.add(entry.getKey() + "=" + entry.getValue());
            }
        }

        // A configured cookie domain wins when non-empty; otherwise a fixed domain is used
        // whatever the domain type is, with type 1 assumed when the config is null.
        String domain;
        if (TTCJPayApiConfig.getInstance() != null && !TextUtils.isEmpty(TTCJPayApiConfig.getInstance().getCookieDomain())) {
            domain = TTCJPayApiConfig.getInstance().getCookieDomain();
        } else {
            int host = TTCJPayApiConfig.getInstance() != null ? TTCJPayApiConfig.getInstance().getDomainType() : 1;
            switch (host) {
                case 0:
                    domain = ".snssdk.com";
                    break;
                default:
                    domain = ".snssdk.com";
                    break;
            }
        }
        // Cookies are synced before the view is added and before any URL is loaded, so they are in
        // place ahead of the first request.
        WebCookieHelper.getInstance().syncCookies(domain, list);

        addView(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            // It always returns true, so the WebView shows no prompt dialog of its own. The answer
            // is left to the callback through the wrapped result, or the prompt is cancelled when
            // no callback is set.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (promptCallback != null) {
                    promptCallback.onPrompt(message, new PromptResultWrapper(result));
                } else {
                    result.cancel();
                }
                return true;
            }
        });
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        // A null map is ignored, so a previously set header map stays in effect; this method
        // offers no way to clear it.
        if (headerParams != null) {
            this.headerParams = headerParams;
        }
    }

    public void setWebViewClient(WebViewClient result) {
        webView.setWebViewClient(result);
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    private boolean pageLoaded = false;
    private boolean errorOccurred = false;
    private String currentUrl;

    @Override
    public void loadUrl(String url) {
        // Only real page loads reset the state flags and currentUrl; javascript: URLs, as used by
        // the script helpers below, and empty URLs leave them as they are.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript")) {
            pageLoaded = false;
            errorOccurred = false;
            historyCleared = false;
            currentUrl = url;
        }

        // Once set, the header map goes with every URL passed here, including javascript: URLs.
        if (headerParams != null) {
            webView.loadUrl(url, headerParams);
        } else {
            webView.loadUrl(url);
        }
    }

    public void setPromptResult(PromptCallback promptCallback) {
        this.promptCallback = promptCallback;
    }

    public void markHistoryCleared() {
        historyCleared = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void animateScrollToTop() {
        // ObjectAnimator drives the scrollY property of the inner view from its current offset to
        // 0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0).setDuration(200);
        animator.start();
    }

    public void destroyWebView() {
        if (webView != null) {
            // The inner view is detached from its parent first, since WebView.destroy expects the
            // view to be out of the view hierarchy.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading stops and JavaScript is turned off before the history and content are
            // cleared and the view is destroyed.
            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);

            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
    }

    public void setVisualChange(int code) {
        String script = null;
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            // For code 2 the script is javascript:window.visualChange({"code":2}); if the JSON
            // build fails, script stays null and nothing is loaded.
            script = "javascript:window.visualChange(" + json + ")";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(script)) {
            webView.loadUrl(script);
        }
    }

    public void sendSdkNotification(String jsonData, String type) {
        String script = null;
        try {
            JSONObject json = new JSONObject();
            // jsonData is stored as a string value and is not parsed, so the page receives it
            // escaped: data {"a":1} with type t gives {"data":"{\"a\":1}","type":"t"}. A null
            // jsonData or type leaves that key out, as org.json drops null values on put.
            json.put("data", jsonData);
            json.put("type", type);

            script = "javascript:window.receiveSDKNotification(" + json + ")";


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(script)) {
            webView.loadUrl(script);
        }
    }

    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public int getProgress() {
        // Returns 0 when there is no inner view, and otherwise the load progress of the inner
        // view, from 0 to 100.
        if (webView != null) {
            return webView.getProgress();
        } else {
            return 0;
        }
    }
}
