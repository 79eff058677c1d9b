/*
 * Hosts a web page for the certification flow in a WebView and connects it to a WebController that
 * talks to the page. Creation marks the web flow active in CertConfigManager, applies theme
 * colors, reads the target URL from the intent and loads it. The controller is told when each page
 * finishes loading, receives activity results, and can take over the back key. On teardown an
 * empty result is reported if the controller has not finished, and every finish notifies
 * CertConfigManager.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.web.WebController;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.utils.DimenUtils;

import org.json.JSONObject;

public class SDKWebActivity extends AppCompatActivity {


    private WebView webView = null;
    private WebController webController = null;
    private String webUrl;
    private CertConfigManager certManager;
    /**
     * When true, back presses go to the web controller instead of closing the screen; set through
     * setBackInterceptEnabled.
     */
    private boolean backHandledByWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // A screen recreated from saved state is closed at once rather than rebuilt, so the page
        // and controller are never restored.
        if (savedInstanceState != null) {
            finish();
            ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onCreate", false);
            return;
        }

        CertConfigManager.getInstance().setWebActive(true);
        setContentView(R.layout.byted_activity_web);

        LinearLayout webContainer = (LinearLayout) this.findViewById(R.id.web_activity_web_container);

        ThemeConfig screenColorConfig = CertConfigManager.getInstance().getThemeConfig();
        DimenUtils.setStatusBarColor(SDKWebActivity.this, screenColorConfig.getScreenColor());
        DimenUtils.setNavBarColor(SDKWebActivity.this, screenColorConfig.getNavBarColor());
        webContainer.setBackgroundColor(screenColorConfig.getScreenColor());

        readIntent(getIntent());
        // Must be set before setupWebView, which reads the custom URL from it.
        certManager = CertConfigManager.getInstance();
        setupWebView();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onCreate", false);
    }

    private void readIntent(Intent intent) {
        webUrl = intent.getStringExtra("web_url");
    }

    void setupWebView() {
        // Settings and the user agent are applied only the first time, so calling this again does
        // not append the theme tag twice.
        if (webView == null) {
            webView = (WebView) this.findViewById(R.id.webview);
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setDomStorageEnabled(true);
            setting.setAllowFileAccess(false);
            setting.setSavePassword(false);

            //修改UserAgent,添加theme标识
            ThemeConfig certConfig = CertConfigManager.getInstance().getThemeConfig();
            String userAgent = setting.getUserAgentString();
            // Appends a theme tag the page can read, so an agent string S becomes "S
            // AppTheme/dark" or "S AppTheme/light".
            if (certConfig.isWebThemeDark()) {
                userAgent = userAgent + " AppTheme/dark";
            } else {
                userAgent = userAgent + " AppTheme/light";
            }
            setting.setUserAgentString(userAgent);
        }

        // A custom URL configured in CertConfigManager takes precedence over the intent's web_url
        // extra.
        String url = certManager.hasCustomUrl() ? certManager.getCustomUrl() : webUrl;

        if (webController == null) {
            webController = new WebController(webView, this);
        }
        // init runs on every call, while the controller itself is created once per activity.
        webController.init();

        // Clears the WebView background so the container's theme screen color shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lets the controller know the page is ready.
                webController.onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webController != null) {
            // Results of screens started during the web flow are handed to the controller.
            webController.handleActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webController != null) {
            // If the web flow never reached its end, an empty JSON result is reported so the
            // manager still receives a result.
            if (!webController.isFinished()) {
                CertConfigManager.getInstance().reportWebResult(new JSONObject());
            }

            webController.release();
            webController = null;
        }

        if (webView != null) {
            // Detaches the clients and removes the view from its parent before destroying it;
            // destroy runs only when the parent is a ViewGroup, and any error it throws is
            // ignored.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
                try {
                    webView.destroy();
                } catch (Throwable ignored) {
                }
            }
            webView = null;
        }
    }

    public void setBackInterceptEnabled(boolean enable) {
        this.backHandledByWeb = enable;
    }

    @Override
    public void onBackPressed() {
        // With interception on but no controller, the back press is consumed and does nothing.
        if (backHandledByWeb) {
            if (webController != null) {
                webController.handleBackPress();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish on every close path, including the saved-state path in
        // onCreate.
        CertConfigManager.getInstance().onWebFinish();
        super.finish();
    }

    @Override
    public void onResume() {
        // Trace calls are paired, with true on entry and false after the super call.
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.ss.android.bytedcert.activities.SDKWebActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
