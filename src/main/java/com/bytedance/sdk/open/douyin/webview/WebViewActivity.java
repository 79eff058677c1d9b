/*
 * Shows one URL, passed in the launch intent, in a WebView built in code, with a status view
 * covering it while the page loads or after a failure. onCreate builds the views, then either
 * shows an error tip for an empty URL or starts the load. The inner WebClient callbacks update the
 * shared loading, errorOccurred and errorCode fields, and reveal the WebView only when a load
 * reaches full progress with no recorded error. onDestroy detaches and tears down the WebView, and
 * onCreate, onStart and onResume bracket their super calls with begin and end trace calls.
 */
package com.bytedance.sdk.open.douyin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.ui.ErrorTipsView;
import com.bytedance.sdk.open.aweme.util.StatusBarUtils;
import com.bytedance.sdk.open.aweme.util.ViewUtils;
import com.bytedance.sdk.open.douyin.R;

public class WebViewActivity extends Activity {
    /**
     * Intent extra key that start writes and onCreate reads back.
     */
    public static final String EXTRA_LOAD_URL = "load_url";
    protected boolean destroyed = false;
    /**
     * Set by either error callback and not cleared by onPageStarted, so once true, later loads no
     * longer make the WebView visible.
     */
    protected boolean errorOccurred = false;
    /**
     * True between an accepted onPageStarted and the next onPageFinished, so repeated start events
     * during one load are ignored.
     */
    protected boolean loading;
    private FrameLayout container;
    /**
     * Last code passed to onReceivedError; 0 means no error and is restored at the start of each
     * accepted load.
     */
    private int errorCode;
    private ErrorTipsView errTipView;

    private WebView webView;
    private CommonStatusView statusView;

    /**
     * The URL goes into the intent under EXTRA_LOAD_URL, which is where onCreate looks for it.
     */
    public static void start(Context context, String loadUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_LOAD_URL, loadUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews looks up the status view
        // and container by id.
        setContentView(R.layout.openplatform_webview_activity);
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        initViews();
        String loadUrl = getIntent().getStringExtra(EXTRA_LOAD_URL);
        // A missing extra gives null, and TextUtils.isEmpty treats null the same as an empty
        // string, so both show the error tip and nothing is loaded.
        if (TextUtils.isEmpty(loadUrl)) {
            errTipView.setErrTip("网址为空");
            statusView.showError();
        } else {
            // The loading state is shown before loadUrl so that the still-invisible WebView is
            // covered from the first frame.
            statusView.showLoading();
            webView.loadUrl(loadUrl);
        }
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (webView != null) {
            // The WebView is detached and its client cleared before destroy, so no more callbacks
            // touch this activity's views.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void initViews() {
        statusView = findViewById(R.id.loading_view);
        // Built in code with retry hidden and installed as the status view's error view; the page
        // callbacks later change its text.
        errTipView = new ErrorTipsView(this);
        errTipView.setErrTipsTextColor(Color.BLACK);
        errTipView.setRetryVisible(View.GONE);
        statusView.setBuilder(CommonStatusView.Builder.create(this).setErrorView(errTipView).build());
        container = findViewById(R.id.container_fl);
        // Assigns the webView field, so it must run before the field is used below.
        initWebView(this);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Stays invisible until onPageFinished decides the page loaded cleanly.
        webView.setVisibility(View.INVISIBLE);
        container.addView(webView);
    }

    private void initWebView(Context context) {
        webView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on, while password saving and file access are
        // turned off.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        // Older WebView versions expose these built-in JavaScript interfaces
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        // This client drives every status-view change after the first load starts.
        webView.setWebViewClient(new WebClient());
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.sdk.open.douyin.webview.WebViewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    public class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Cleared first so that the next onPageStarted counts as a new load.
            loading = false;
            // A finish event reported below full progress, for example at 80, leaves the status
            // view showing; only at 100 is it hidden.
            if (WebViewActivity.this.webView != null && WebViewActivity.this.webView.getProgress() == 100) {
                statusView.setVisibility(View.GONE);
                // For example, after onReceivedError with code -2, errorCode is nonzero and the
                // WebView stays invisible.
                if (errorCode == 0 && !errorOccurred) {
                    ViewUtils.setVisibilitySafe(WebViewActivity.this.webView, View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A start event during an active load is ignored, so the error state recorded for that
            // load survives.
            if (loading) {
                return;
            }
            errorCode = 0;
            loading = true;
            statusView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The qualified name is needed because the errorCode parameter hides the field.
            WebViewActivity.this.errorCode = errorCode;
            errTipView.setErrTip("网络错误");
            statusView.showError();
            errorOccurred = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The generic tip is kept unless the primary error is one of the four cases that have
            // their own message.
            String tip = getString(com.bytedance.sdk.open.aweme.R.string.aweme_open_ssl_error);
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    tip = getString(com.bytedance.sdk.open.aweme.R.string.aweme_open_ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    tip = getString(com.bytedance.sdk.open.aweme.R.string.aweme_open_ssl_mismatched);
                    break;
                case SslError.SSL_NOTYETVALID:
                    tip = getString(com.bytedance.sdk.open.aweme.R.string.aweme_open_ssl_notyetvalid);
                    break;
                case SslError.SSL_UNTRUSTED:
                    tip = getString(com.bytedance.sdk.open.aweme.R.string.aweme_open_ssl_untrusted);
                    break;
                case SslError.SSL_DATE_INVALID:
                case SslError.SSL_INVALID:
                case SslError.SSL_MAX_ERROR:
                default:
                    break;
            }
            errTipView.setErrTip(tip);
            statusView.showError();
            errorOccurred = true;
            // Cancelling stops the request rather than continuing with the rejected certificate.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Here webView is the activity's field, because the parameter is named view; every
            // navigation is loaded into the same WebView, and returning true marks it as handled.
            webView.loadUrl(url);
            return true;
        }
    }
}
