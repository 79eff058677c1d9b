/*
 * A WebView for ad landing pages that ties together stats reporting, a JavaScript bridge, a
 * resource cache, touch tracking and an optional intercept listener. Construction enables
 * JavaScript and builds the bridge. setup must then be called with a Builder: it creates the other
 * helpers and installs the view and chrome clients, which cannot be set any other way. resume and
 * pause send visibility events to the page, report stay time and load time, and manage a delayed
 * message that blocks network loads while the view stays paused. Every URL load first adds a
 * marker to the user agent.
 */
package com.ss.android.adwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ss.android.ad.utils.ActivityUtils;
import com.ss.android.ad.utils.MessageHandler;
import com.ss.android.ad.utils.WebViewUtils;
import com.ss.android.adwebview.base.click.ClickTracker;
import com.ss.android.adwebview.base.click.DefaultClickTracker;
import com.ss.android.adwebview.base.helper.WebViewRecycler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebView4Ad extends BaseWebView implements MessageHandler.Callback {
    //广告URL
    String url;
    //广告ID
    long creativeId;
    //log_extra
    String logExtra;
    //timeout
    long timeout;
    /**
     * Copied from the builder; canIntercept is true only while this is false and a listener is
     * attached.
     */
    boolean interceptable;
    int loadStrategy;
    String tag;
    //页面滚动过的最大Y值
    public int maxScrollY;

    //降级链接
    private String fallbackUrl;
    //透传字段
    private String extraJson;
    //注入的js名称
    private String bridgeName;
    /**
     * Set by the container; receives the state codes 1 to 4 from handleMessage.
     */
    private InterceptListener interceptListener;

    private AdWebViewClient webViewClient;
    private AdWebChromeClient chromeClient;

    AdStatsListener statReporter;
    AdJsListener jsBridge;
    AdLinkListener resourceCache;
    ClickTracker touchListener;
    /**
     * Delivers messages back to handleMessage, both the delayed network block and the state codes.
     */
    MessageHandler handler;

    /**
     * Set on each resume; pause measures the stay from this time.
     */
    private long loadStartTime = 0L;
    private boolean resumed = false;
    private static final int MSG_BLOCK_NETWORK = 0x270b;
    /**
     * Two minutes (120000 ms) pass between a non-finishing pause and the blocking of network
     * loads.
     */
    private static final long BLOCK_DELAY_MS = 2 * 60 * 1000;
    /**
     * A stay shorter than this is reported only when creativeId is positive.
     */
    private static final long MIN_STAY_MS = 3000;
    private static final String LOADTIME_PREFIX = "sslocal://loadtime:";
    /**
     * When evaluated, the page computes domComplete minus navigationStart in milliseconds and
     * passes it to prompt behind the sslocal prefix, so a prompt handler can recognise it.
     */
    private static final String LOADTIME_SCRIPT = "javascript:" +
            "void prompt('" + LOADTIME_PREFIX + "' + " +
            "(performance.timing.domComplete - performance.timing.navigationStart))";

    public WebView4Ad(Context context) {
        super(context);
        handler = new MessageHandler(this);
        initWebView();
    }

    public WebView4Ad(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        initWebView();
    }

    public WebView4Ad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MessageHandler(this);
        initWebView();
    }

    /**
     * Both catch branches only print the stack trace, so a failure here leaves the remaining steps
     * undone instead of failing construction.
     */
    private void initWebView() {
        try {
            WebEnvironment.getInstance().init();
            configureSettings();
            initBridge();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setDefaultFontSize(16);
    }

    /**
     * Needs url and fallbackUrl already copied from the builder. A fallback that AdStatsListener
     * restores for the URL takes priority over the builder's value.
     */
    private void initComponents() {
        statReporter = new AdStatsListener();
        String fallbackUrl = AdStatsListener.restore(url);
        if (TextUtils.isEmpty(fallbackUrl)) {
            fallbackUrl = this.fallbackUrl;
        }
        this.fallbackUrl = fallbackUrl;
        if (!TextUtils.isEmpty(this.fallbackUrl)) {
            statReporter.setFallback(this.fallbackUrl);
        }
        resourceCache = new AdLinkListener();
        resourceCache.init(url, 0);
        touchListener = new DefaultClickTracker(getContext());
    }

    /**
     * The provider answers the bridge queries "cid" and "log_extra" from the fields at call time,
     * so it sees the values setup writes later.
     */
    private void initBridge() {
        jsBridge = new AdJsListener(getContext(), this, new AdJsListener.ParamsProvider() {
            @Override
            public void provide(String method, Object[] args, HashMap<String, Object> result) {
                if ("cid".equals(method)) {
                    result.put(method, creativeId);
                } else if ("log_extra".equals(method)) {
                    result.put(method, logExtra);
                }
            }
        }, bridgeName);
    }

    void setInterceptUIContainer(InterceptListener listener) {
        interceptListener = listener;
    }

    boolean canIntercept() {
        return !interceptable && interceptListener != null;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (y > maxScrollY) {
            maxScrollY = y;
        }
    }

    /**
     * Order matters: fields are copied before initComponents reads them, and statReporter must
     * exist before the chrome client is built with it. A null url becomes empty. The caller's
     * clients become delegates of the internal ones instead of being installed directly.
     */
    public void setup(Builder builder) {
        this.url = builder.url;
        if (this.url == null) {
            this.url = "";
        }
        this.creativeId = builder.creativeId;
        this.logExtra = builder.logExtra;
        this.timeout = builder.timeout;
        this.interceptable = builder.interceptable;
        this.loadStrategy = builder.loadStrategy;
        this.tag = builder.tag;
        this.fallbackUrl = builder.fallbackUrl;
        this.bridgeName = builder.bridgeName;
        this.extraJson = builder.extraJson;
        initComponents();
        this.jsBridge.setCallback(builder.listener);
        WebViewRegistry.of(getContext()).setEnabled(builder.enabled).register(this);
        this.webViewClient = new AdWebViewClient(this);
        this.chromeClient = new AdWebChromeClient(getContext(), jsBridge, statReporter, builder.creativeId, builder.logExtra, builder.timeout);
        this.webViewClient.setDelegate(builder.viewClient);
        this.chromeClient.setDelegate(builder.chromeClient);
        setWebViewClientInner(webViewClient);
        setWebChromeClientInner(chromeClient);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.recordTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Calls the superclass directly, because the public setters below reject non-null clients.
     */
    private void setWebViewClientInner(WebViewClient client) {
        super.setWebViewClient(client);
    }

    private void setWebChromeClientInner(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * Accepts only null, which clears the client; real clients must come in through the Builder.
     */
    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        if (client != null) {
            throw new UnsupportedOperationException("请从init方法传入client");
        }
        super.setWebViewClient(null);
    }

    @Override
    @Deprecated
    public void setWebChromeClient(WebChromeClient client) {
        if (client != null) {
            throw new UnsupportedOperationException("请从init方法传入client");
        }
        super.setWebChromeClient(null);
    }

    /**
     * Adds the marker once: an empty agent is replaced by the marker, and an agent that already
     * contains it is left alone, so repeated loads do not append it again.
     */
    private void appendUserAgent() {
        String userAgent = getSettings().getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            getSettings().setUserAgentString("TTAD/0");
        } else if (!userAgent.contains("TTAD/0")) {
            userAgent = userAgent + " " + "TTAD/0";
            getSettings().setUserAgentString(userAgent);
        }
    }

    /**
     * Cancels any pending network block, restarts the stay timer and tells the page and the bridge
     * that the view is visible.
     */
    public void resume() {
        onResume();

        resumed = true;//should be before setBlockNetworkLoads(false)

        getSettings().setBlockNetworkLoads(false);
        if (handler != null) {
            handler.removeMessages(WebView4Ad.MSG_BLOCK_NETWORK);
        }

        loadStartTime = System.currentTimeMillis();

        dispatchVisibility(true);
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    /**
     * With a live activity, reports the stay; when the activity is finishing it also reports load
     * stats and requests the load time. Example: with creativeId 0, a 2000 ms stay reports nothing
     * and a 4000 ms stay is reported. If the activity is not finishing and the bridge does not
     * block the URL, network loads are scheduled to be blocked after BLOCK_DELAY_MS. A finishing
     * or missing activity sends destroy to the page; otherwise the page gets invisible.
     */
    public void pause() {
        onPause();
        Activity activity = ActivityUtils.getActivity(this);

        resumed = false;

        if (statReporter != null && activity != null) {
            // If extraJson fails to parse, the exception is printed and jsonObject stays null for
            // the reports below.
            JSONObject jsonObject = null;
            try {
                if (!TextUtils.isEmpty(extraJson)) {
                    jsonObject = new JSONObject(extraJson);
                } else {
                    jsonObject = new JSONObject();
                }
                jsonObject.put("log_extra", logExtra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long stay = System.currentTimeMillis() - loadStartTime;
            if (creativeId > 0 || stay > MIN_STAY_MS) {
                statReporter.reportStay(activity, stay, creativeId, "ad_wap_stat", jsonObject);
            }
            if (activity.isFinishing()) {
                if (webViewClient != null) {
                    webViewClient.reportLoadStats(this, jsonObject);
                }
                reportLoadTime();
            }
        }

        if (handler != null && activity != null) {
            if (!activity.isFinishing() && !jsBridge.shouldBlock(url)) {
                handler.sendEmptyMessageDelayed(WebView4Ad.MSG_BLOCK_NETWORK, BLOCK_DELAY_MS);
            }
        }
        if (jsBridge != null) {
            jsBridge.onPause();
        }
        if (activity == null || activity.isFinishing()) {
            notifyDestroy();
        } else {
            dispatchVisibility(false);
        }
    }

    public void release() {
        if (webViewClient != null) {
            webViewClient.release(getContext());
        }
    }

    /**
     * Reports the exit, tears down the bridge, hands the view to the recycler and clears the
     * resource cache. resumed is cleared, so a pending block message still takes effect.
     */
    public void finish() {
        resumed = false;

        if (statReporter != null) {
            statReporter.reportExit(getContext(), creativeId, logExtra);
        }
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        WebViewRecycler.recycle(this);
        if (resourceCache != null) {
            resourceCache.clear();
        }
    }

    private void dispatchVisibility(boolean visible) {
        String visibility = visible ? "visible" : "invisible";
        getJsbridgeController().dispatch(visibility, null);
    }

    public JsBridgeController getJsbridgeController() {
        return jsBridge;
    }

    public com.ss.android.adwebview.download.DownloadCallback getGameDownloadCallback() {
        return jsBridge;
    }

    public boolean isPageLoaded() {
        return webViewClient != null && webViewClient.isHistoryUpdated();
    }

    private void notifyDestroy() {
        getJsbridgeController().dispatch("destroy", null);
    }

    private void reportLoadTime() {
        WebViewUtils.evaluateJs(this, LOADTIME_SCRIPT);
    }

    /**
     * A network-block message acts only if no resume has happened since it was posted, because
     * resume also removes it. Codes 1 to 4 go to the intercept listener, and 5 reports the current
     * URL and then loads the URL in obj. Other codes, including the block code, match no case.
     * Nothing in the switch runs without a context and a stats reporter.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_BLOCK_NETWORK && !resumed) {
            try {
                getSettings().setBlockNetworkLoads(true);
            } catch (Exception e) {
                // ignored.
            }
        }

        if (getContext() == null || statReporter == null) {
            return;
        }

        switch (message.what) {
            case 1:
                notifyListener(1, (String) message.obj);
                break;
            case 2:
                notifyListener(2, "");
                break;
            case 3:
                notifyListener(3, "");
                break;
            case 4:
                notifyListener(4, "");
                break;
            case 5: {
                String url = (String) message.obj;
                if (!TextUtils.isEmpty(url)) {
                    statReporter.reportLoad(true, getUrl());
                    loadUrl(url);
                }
                break;
            }
        }
    }

    /**
     * Copies the drawing cache so the returned bitmap stays valid after caching is turned off;
     * returns null when no cache could be built.
     */
    public Bitmap getSnapshotBitmap() {
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap source = getDrawingCache();
        if (source == null) {
            return null;
        }
        Bitmap ret = Bitmap.createBitmap(source);
        setDrawingCacheEnabled(false);
        return ret;
    }

    private void notifyListener(int code, String errMsg) {
        if (interceptListener != null) {
            interceptListener.onStateChange(code, errMsg);
        }
    }

    /**
     * All three load paths add the user-agent marker before the request starts.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        appendUserAgent();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        appendUserAgent();
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        appendUserAgent();
        super.postUrl(url, postData);
    }

    /**
     * Receives the state codes 1 to 4 that handleMessage forwards.
     */
    interface InterceptListener {
        void onStateChange(int state, String msg);
    }

    /**
     * Collects the values for setup; instances come only from the create factories. enabled
     * defaults to true and is passed to WebViewRegistry in setup.
     */
    public static class Builder {
        String url;
        long creativeId;
        String logExtra;
        long timeout;
        boolean interceptable;
        int loadStrategy;
        String tag;
        String fallbackUrl;
        String bridgeName;
        String extraJson;
        WebViewClient viewClient;
        WebChromeClient chromeClient;
        JsCallback listener;
        private boolean enabled = true;

        private Builder() {
        }

        public static Builder create(String url, long creativeId, String logExtra) {
            Builder builder = new Builder();
            builder.url = url;
            builder.creativeId = creativeId;
            builder.logExtra = logExtra;
            return builder;
        }

        /**
         * Leaves creativeId at 0 and logExtra null until they are set.
         */
        public static Builder create(String url) {
            Builder builder = new Builder();
            builder.url = url;
            return builder;
        }

        public Builder setCreativeId(long creativeId) {
            this.creativeId = creativeId;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public Builder setInterceptable(boolean interceptable) {
            this.interceptable = interceptable;
            return this;
        }

        public Builder setLoadStrategy(int loadStrategy) {
            this.loadStrategy = loadStrategy;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setFallbackUrl(String url) {
            this.fallbackUrl = url;
            return this;
        }

        public Builder setBridgeName(String bridgeName) {
            this.bridgeName = bridgeName;
            return this;
        }

        public Builder setExtraJson(String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder setChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public Builder setViewClient(WebViewClient viewClient) {
            this.viewClient = viewClient;
            return this;
        }

        public Builder setListener(JsCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
