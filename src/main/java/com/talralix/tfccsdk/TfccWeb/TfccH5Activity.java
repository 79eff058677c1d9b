/*
 * Android activity that shows a web page in a TfccWebView, with an optional title bar, loading and
 * error views, and exposes TfccStaticModule to page scripts through JsBridge. onCreate reads
 * launch parameters from intent extras, or from query parameters of the intent's data URI when an
 * extra is absent, then binds views and loads the page. Each load checks connectivity first.
 * WebViewClient callbacks then switch between the loading, error and content states, inject the
 * bridge script after each finished page and take the page title when none was given. Back presses
 * walk the web view's history before closing, and openPage starts another instance of this
 * activity.
 */
package com.talralix.tfccsdk.TfccWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.jsbridge.JsBridge;
import com.apkfuns.jsbridge.JsBridgeConfig;
import com.talralix.tfccsdk.R;
import com.talralix.tfccsdk.TfccWeb.view.TfccWebView;
import com.talralix.tfccsdk.util.NetworkUtils;

/**
 * 用于显示H5页面内容的activity，支持前端的TfccStaticModule中方法的调用
 */
public class TfccH5Activity extends Activity implements WebPageHost {
    /**
     * Each key is looked up both as an extra name and as a query parameter of the data URI.
     */
    public static final String INTENT_URI_LINK = "link";
    private static final String INTENT_URI_TITLE = "title";
    private static final String INTENT_URI_SHOWTITLE = "show_title";
    private static final String INTENT_URI_SHOWTITLEBAR = "key_is_show_title_bar";
    private static final String INTENT_URI_BKGROUNDCOLOR = "bkgroundcolor";
    private String url;
    private String title;
    private boolean showTitle = true;
    private boolean showTitleBar = true;
    private RelativeLayout titleBarLayout;
    private ImageView backView;
    private TextView titleView;
    private TfccWebView webView;
    private View webViewLayout;
    private long startTime;
    private LinearLayout loadingLayout;
    private ProgressBar loadingView;
    private RelativeLayout loadingErrorLayout;
    private TextView errorTip;
    private TextView reconnectButton;
    private ViewGroup rootView;
    private boolean isReconnecting = false;
    private boolean keyPressed = false;
    private JsBridge jsBridge;
    /**
     * Fully transparent white; loadWebPage treats it like Color.TRANSPARENT, meaning no background
     * color was asked for.
     */
    private int backgroundColor = 0x00FFFFFF;

    /**
     * Stores every option under the keys that readIntentParams reads back.
     */
    public static Intent createIntent(Context context, String url, boolean showTitle, boolean showTitleBar,
                                      String title, int bgColor) {
        Intent intent = new Intent(context, TfccH5Activity.class);
        intent.putExtra(INTENT_URI_LINK, url);
        intent.putExtra(INTENT_URI_SHOWTITLE, showTitle);
        intent.putExtra(INTENT_URI_SHOWTITLEBAR, showTitleBar);
        intent.putExtra(INTENT_URI_TITLE, title);
        intent.putExtra(INTENT_URI_BKGROUNDCOLOR, bgColor);
        return intent;
    }

    /**
     * 启动此h5页面
     */
    public static void start(Context context, String url) {
        // Returns silently on a null context or an empty url, so no page is opened.
        if (context == null || TextUtils.isEmpty(url)) return;

        Intent intent = createIntent(context, url, true, true, null, 0x00FFFFFF);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView inflates the web view, because this switch only affects
        // WebViews created after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许WebView绘制整个页面内容
            WebView.enableSlowWholeDocumentDraw();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tfcc_h5_activity_layout);
        rootView = findViewById(R.id.tfcc_root_view);
        // Without an intent the field initializers stay in effect: title bar shown and transparent
        // background.
        if (getIntent() != null) {
            readIntentParams();
        }
        // This is a global bridge setting, so it is set before loadWebPage calls
        // JsBridge.loadModule.
        JsBridgeConfig.getSetting().setProtocol("stockJsbridgeAndroid");
        // initViews must come first, since loadContent uses titleView and webView.
        initViews();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jsBridge is still null if no load was attempted, for example when the first connectivity
        // check failed.
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (null != webView) {
            webView.releaseWebView();
        }
    }

    private void readIntentParams() {
        url = getStringParam(INTENT_URI_LINK);
        title = getStringParam(INTENT_URI_TITLE);
        backgroundColor = getIntParam(INTENT_URI_BKGROUNDCOLOR, 0x00FFFFFF);
        showTitle = getBooleanParam(INTENT_URI_SHOWTITLE, true);
        showTitleBar = getBooleanParam(INTENT_URI_SHOWTITLEBAR, true);

    }

    private void initViews() {
        titleBarLayout = rootView.findViewById(R.id.tfcc_titlebar_layout);
        backView = rootView.findViewById(R.id.tfcc_back_view);
        titleView = rootView.findViewById(R.id.tfcc_title_view);
        webView = rootView.findViewById(R.id.tfcc_webview);
        webViewLayout = rootView.findViewById(R.id.tfcc_webview_layout);
        loadingLayout = rootView.findViewById(R.id.tfcc_loading_layout);
        loadingView = rootView.findViewById(R.id.tfcc_loading_view);
        loadingErrorLayout = rootView.findViewById(R.id.tfcc_loading_error_layout);
        errorTip = rootView.findViewById(R.id.tfcc_error_tip);
        reconnectButton = rootView.findViewById(R.id.tfcc_reconnect_btn);

        // Retry checks connectivity again, so with no network it only shows the network error
        // again.
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReconnecting = true;
                if (NetworkUtils.isNetworkConnected(TfccH5Activity.this)) {
                    loadWebPage();
                } else {
                    showNetworkError();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Kept hidden until onPageFinished, so the loading or error views show instead of a blank
        // page.
        webView.setVisibility(View.INVISIBLE);

        if (showTitleBar) {
            setTitleBarVisible(true);
        } else {
            setTitleBarVisible(false);
        }

        initGestureDetector();
    }

    /**
     * 双击事件
     */
    private void initGestureDetector() {
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                webView.handleDoubleTap();
                return super.onDoubleTap(e);
            }
        });
    }

    private void loadContent() {
        // A missing title shows as empty text until onPageFinished may replace it with the page
        // title.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        if (NetworkUtils.isNetworkConnected(this)) {
            loadWebPage();
        } else {
            showNetworkError();
        }
    }

    private void loadWebPage() {
        startTime = System.currentTimeMillis();

        // Transparent colors show the loading spinner. Any other color, for example 0xFFFF0000,
        // paints the web view container red and shows no spinner.
        if (backgroundColor == Color.TRANSPARENT || backgroundColor == 0x00FFFFFF) {
            hideLoading();
            showLoading();
        } else {
            webViewLayout.setBackgroundColor(backgroundColor);
        }

        // A new bridge is made on every load, including retries. The callbacks below read the
        // field, so they use the latest bridge.
        jsBridge = JsBridge.loadModule(TfccStaticModule.class);//加载JSBridge,并加载对应的Module
        // Remote debugging of the page is enabled only in debuggable builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                // The bridge script is injected after every finished page, because a navigation
                // replaces the page's scripts.
                isReconnecting = false;
                hideLoading();
                super.onPageFinished(webView, s);
                jsBridge.injectJs(TfccH5Activity.this.webView);//注入依赖库
                TfccH5Activity.this.webView.setVisibility(View.VISIBLE);
                TfccH5Activity.this.webView.onPageLoaded();
                // The page title is used only when no title was passed in and showTitle is true; a
                // null page title becomes empty text.
                if (TextUtils.isEmpty(title) && showTitle) {
                    titleView.setText(TextUtils.isEmpty(webView.getTitle()) ? "" : webView.getTitle());
                }
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called on API 23 and later, and for sub-resources as well as
                // the main page, so any failed request switches to the error view. Connectivity
                // decides which message is shown.
                super.onReceivedError(view, request, error);
                if (NetworkUtils.isNetworkConnected(TfccH5Activity.this)) {
                    showLoadError();
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });

        webView.setPromptResult(new PromptCallback() {
            @Override
            public void onPrompt(String message, PromptResult result) {
                // The bridge answers through result, which becomes the return value of the page's
                // prompt call.
                jsBridge.callJsPrompt(message, result); // 将 prompt 信息传递给 JsBridge
            }
        });
        //设置请求头信息
        webView.setHeaderParams(NetworkUtils.getHeaderParams(this));
        // The headers are set just above so the first request already carries them. url is empty
        // when neither an extra nor a query parameter supplied it.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key with web history is consumed here, so the page goes back and the activity
        // stays. Other keys get the default handling, which for back leads to onBackPressed.
        keyPressed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBackPage()) {
            webView.goBackPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        //webview可以返回
        if (webView != null && webView.canGoBackPage()) {
            webView.goBackPage();
        } else {
            keyPressed = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void openPage(String pageUrl, String pageTitle, String bgColor) {
        // White from resources is the fallback background when bgColor is empty.
        int color = getResources().getColor(R.color.tfcc_color_white);
        try {
            // Color.parseColor turns "#FF0000" into 0xFFFF0000. A string it cannot parse throws,
            // and the catch below then drops the request, so no page opens.
            color = !TextUtils.isEmpty(bgColor) ? Color.parseColor(bgColor) : color;
            // The new page inherits this instance's showTitle and showTitleBar.
            Intent intent = createIntent(TfccH5Activity.this, pageUrl, showTitle, showTitleBar, pageTitle, color);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void setTitleBarVisible(boolean visible) {
        if (titleBarLayout != null) {
            if (visible) {
                titleBarLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the web view takes the space the title bar
                // leaves.
                titleBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int setTitleText(String title) {
        if (titleBarLayout != null && null != title) {
            titleBarLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            return 1;
        }

        return 0;
    }

    /**
     * Extras win over the data URI. For example, with no title extra and data "...?title=Help",
     * the result is "Help". A missing value gives an empty string, never null.
     */
    private String getStringParam(String itemId){
        String value = "";
        if (getIntent() == null) {
            return value;
        } else {
            if (getIntent().hasExtra(itemId)) {
                value = getIntent().getStringExtra(itemId);
            } else if (getIntent().getData() != null) {
                value = getIntent().getData().getQueryParameter(itemId);
            }
        }
        if (value == null) {
            value = "";
        }

        return value;
    }

    private int getIntParam(String itemId, int defValue) {
        if (getIntent() == null) return defValue;

        int intValue;
        if (getIntent().hasExtra(itemId)) {
            // If the extra exists with another type, getIntExtra returns defValue.
            intValue = getIntent().getIntExtra(itemId, defValue);
        } else if (getIntent().getData() != null) {
            String intStr = getIntent().getData().getQueryParameter(itemId);
            try {
                // Query values must be decimal: "-16777216" gives opaque black 0xFF000000.
                // "#000000", a missing parameter (null) or any other unparsable text gives
                // defValue.
                intValue = Integer.parseInt(intStr);
            } catch (Exception e) {
                intValue = defValue;
            }
        } else {
            intValue = defValue;
        }

        return intValue;
    }

    public boolean getBooleanParam(String itemId, boolean defValue) {
        if (getIntent() == null) {
            return defValue;
        } else if (getIntent().hasExtra(itemId)) {
            return getIntent().getBooleanExtra(itemId, defValue);
        } else if (getIntent().getData() != null) {
            String valueStr = getIntent().getData().getQueryParameter(itemId);

            try {
                if (!TextUtils.isEmpty(valueStr)) {
                    // parseBoolean returns true only for "true" in any letter case. So "1" or
                    // "yes" yield false, not defValue; only an empty or missing value falls back
                    // to defValue.
                    return Boolean.parseBoolean(valueStr);
                } else {
                    return defValue;
                }
            } catch (Exception e) {
                return defValue;
            }
        } else {
            return defValue;
        }
    }

    /**
     * Hides both the spinner and the error panel. onPageFinished relies on this to reveal the page
     * area.
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (loadingErrorLayout != null) {
            loadingErrorLayout.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (loadingErrorLayout != null) {
            loadingErrorLayout.setVisibility(View.GONE);
        }
    }


    private void showLoadError() {
        // Both error views clear the retry flag and differ only in the message shown. errorTip is
        // updated only when the error layout exists.
        isReconnecting = false;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (loadingErrorLayout != null) {
            loadingErrorLayout.setVisibility(View.VISIBLE);
            errorTip.setText(getResources().getString(R.string.tfcc_loading_failed));
        }
    }

    private void showNetworkError() {
        isReconnecting = false;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (loadingErrorLayout != null) {
            loadingErrorLayout.setVisibility(View.VISIBLE);
            errorTip.setText(getResources().getString(R.string.tfcc_network_error));
        }
    }
}
