/*
 * Extends the ad landing-page WebView so that page loads, client callbacks, touches and host
 * lifecycle steps also reach an event tracker, a click tracker and a JS bridge manager. init wires
 * these together once. It installs its own delegating WebViewClient and chrome client, so outside
 * clients set later are wrapped rather than replacing them. The host activity drives it through
 * onHostResume, onHostPause, onHostStop and onHostDestroy. These forward to the bridge manager and
 * the tracker, record scroll depth, and may cut off network loads while the page sits paused.
 * bindAd attaches the current ad's data and info to the bridge, and scroll events feed the
 * page-count and viewed-percent metrics.
 */
package com.ss.android.adlpwebview.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;
import com.ss.android.adlpwebview.jsb.frontend.AdInfoJsbValue;
import com.ss.android.adlpwebview.jsb.frontend.JsbFrontendFunc;
import com.ss.android.adlpwebview.jsb.host.JsbHandler;
import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.page.ActivityAware;
import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.utils.DomainWhitelist;
import com.ss.android.adlpwebview.utils.FrontendDebugger;
import com.ss.android.adlpwebview.utils.WebContentEmptyDetector;
import com.ss.android.adwebview.base.click.ClickTracker;
import com.ss.android.adwebview.base.click.DefaultClickTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLpWebView2 extends AdLpWebView implements ActivityAware, LifecycleListener {

    private WebViewEventTracker eventTracker;
    private ClickTracker clickTracker;
    /**
     * Read by init when it builds the event tracker. Only the boolean constructor sets it, and it
     * does so before init runs, so the other constructors build a tracker with false.
     */
    private boolean trackingEnabled = false;
    private String adTag;
    private JsbHostMethodHandler jsbManager;
    private Object adData;
    private boolean emptyContentDetectionEnabled;
    private DelegatingWebViewClient clientDelegate;
    private AdLpWebChromeClientWrapper chromeClientDelegate;
    /**
     * Turns on network blocking when run. onHostPause posts it with a delay, and resume and
     * destroy cancel it.
     */
    private Runnable blockNetworkRunnable;
    /**
     * Set on resume and cleared at the end of pause, so getHostActivity returns null while the
     * host is paused or before the first resume.
     */
    private Activity hostActivity;
    private MotionListener motionListener;
    /**
     * Deepest vertical scroll offset seen so far, in pixels. Within this class it only grows, and
     * it is the base of viewedPercent.
     */
    private int maxScrollY = 0;
    private int viewedPercent = 0;
    private int pageCount = 0;
    /**
     * Created on first use by startVisibilityMonitor; the lifecycle calls skip it while it is
     * null.
     */
    private FrontendDebugger visibilityMonitor;

    public AdLpWebView2(Context context) {
        super(context);
        init();
    }

    public AdLpWebView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public AdLpWebView2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public AdLpWebView2(Context context, boolean enableTracking) {
        super(context);
        this.trackingEnabled = enableTracking;
        init();
    }

    /**
     * 初始化webview
     */
    private void init() {
        // Runs first so JavaScript and DOM storage are on before any client or bridge is attached.
        configWebView();

        clickTracker = new DefaultClickTracker(getContext());

        if (eventTracker == null) {
            eventTracker = new WebViewEventTracker(getContext(), trackingEnabled);
        }

        clientDelegate = new DelegatingWebViewClient();
        clientDelegate.setEventTracker(eventTracker);

        chromeClientDelegate = new AdLpWebChromeClientWrapper();
        chromeClientDelegate.setEventTracker(eventTracker);

        // Calls super because this class's own setWebViewClient and setWebChromeClient only change
        // the wrapped delegate; these two wrappers are the clients the WebView itself uses.
        super.setWebViewClient(clientDelegate);
        super.setWebChromeClient(chromeClientDelegate);

        blockNetworkRunnable = new Runnable() {
            @Override
            public void run() {
                final WebSettings settings = getSettings();
                if (settings != null) {
                    settings.setBlockNetworkLoads(true);
                }
            }
        };

        // The same bridge manager goes to both wrappers, so URL-based calls seen by the page
        // client and calls seen by the chrome client reach one set of handlers.
        jsbManager = new JsbHostMethodHandler(getContext(), this);
        clientDelegate.setJsbManager(jsbManager);
        chromeClientDelegate.setJsbBridge(jsbManager);
    }

    /**
     * settings for webview
     */
    private void configWebView() {
        // 防止webSetting为空
        if (getSettings() == null) {
            return;
        }
        // JS交互都要求设置
        getSettings().setJavaScriptEnabled(true);
        // 设置后才能使用 localStorage
        getSettings().setDomStorageEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        getSettings().setDefaultFontSize(16);

        // 检测是否出现了网页白屏
        emptyContentDetectionEnabled = false;
    }

    /**
     * Replaces the ad bound to this view. The data object is swapped on the bridge only when the
     * reference changes: the old one is removed before the new one is added, and passing the same
     * object again does nothing. A null info removes the adInfo frontend entry; otherwise adInfo
     * is registered in the third, event-register group. The tracker receives the info in both
     * cases, null included.
     */
    public void bindAd(AdLpInfo info, String adTag, Object data) {
        this.adTag = adTag;

        if (data != adData) {
            if (adData != null) {
                jsbManager.removeJsObject(adData);
            }

            adData = data;
            if (adData != null) {
                jsbManager.addJsObject(adData);
            }
        }
        if (info == null) {
            Set<String> names = new HashSet<>();
            names.add("adInfo");
            updateJsbNames(null, null, names);
        } else {
            Map<String, JsbFrontendFunc> funcs = new HashMap<>();
            funcs.put("adInfo", new AdInfoJsbValue(info));
            updateJsbValues(null, null, funcs);
        }
        eventTracker.setAdLpInfo(info);
    }

    public void setMotionListener(MotionListener listener) {
        this.motionListener = listener;
    }

    /**
     * Final so subclasses cannot bypass the wrapper. The given client becomes the delegate that
     * DelegatingWebViewClient calls after its own tracking, and null drops the delegate so only
     * base behavior remains.
     */
    @Override
    public final void setWebViewClient(WebViewClient client) {
        this.clientDelegate.setDelegate(client);
    }

    /**
     * Same wrapping as setWebViewClient, applied to the chrome client.
     */
    @Override
    public final void setWebChromeClient(WebChromeClient client) {
        chromeClientDelegate.setWrappedClient(client);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (motionListener != null) {
            motionListener.onTouch(ev);
        }
        // Every touch goes to the click tracker before the WebView handles it;
        // getLastClickPosition and getLastClickTimeMs read these records back.
        clickTracker.recordTouch(ev);

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (motionListener != null) {
            motionListener.onOverScrolled2(scrollX, scrollY, clampedX, clampedY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (motionListener != null) {
            motionListener.onScrollChanged2(x, y, oldX, oldY);
        }
        // Keeps the deepest offset, so scrolling back up leaves it unchanged.
        if (y > maxScrollY) {
            maxScrollY = y;
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (motionListener != null) {
            motionListener.onOverScrollBy(deltaX, deltaY,
                    scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY,
                scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // The user agent is checked on every load, so the tokens are appended again if the agent
        // string was replaced between loads.
        ensureUserAgent();

        eventTracker.onLoadUrl(this, url);
        // A null header map becomes an empty one; loadUrl(String) relies on this because it passes
        // null.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        super.loadUrl(url, headers);
    }

    @Override
    public void loadUrl(String url) {
        // Routes through the two-argument form so the user agent check and the tracker call run
        // for both entry points.
        this.loadUrl(url, (Map<String, String>) null);
    }

    /**
     * 在 UA 中追加 TTAD/0 和 AdLpWebView 版本标识
     */
    private void ensureUserAgent() {
        // Each of the two tokens is appended only when missing, so repeated calls leave the string
        // unchanged. For example, a UA of X becomes X TTAD/0 and then X TTAD/0
        // AdLpWebView/1.0.10.37. An empty UA is replaced by the two tokens alone.
        String currentUA = getSettings().getUserAgentString();
        if (TextUtils.isEmpty(currentUA)) {
            getSettings().setUserAgentString("AdLpWebView/1.0.10.37 TTAD/0");
            return;
        }

        if (!currentUA.contains("TTAD/0")) {
            currentUA = currentUA + " TTAD/0";
            getSettings().setUserAgentString(currentUA);
        }

        if (!currentUA.contains("AdLpWebView/1.0.10.37")) {
            currentUA = currentUA + " AdLpWebView/1.0.10.37";
            getSettings().setUserAgentString(currentUA);
        }
    }

    /**
     * register new jsb methods
     */
    public void registerJsbHandlers(Map<String, JsbHandler> handlers) {
        // Does nothing when the bridge manager is absent; the three methods below also skip their
        // work if the manager or its frontend handler is null.
        if (jsbManager != null) {
            jsbManager.addMethods(handlers);
        }
    }

    /**
     * remove jsb methods
     */
    public void removeJsbNames(Set<String> methodNames) {
        if (jsbManager != null) {
            jsbManager.removeMethods(methodNames);
        }
    }

    /**
     * add or update function values
     */
    public void updateJsbValues(Map<String, JsbFrontendFunc> common,
                               Map<String, JsbFrontendFunc> postBack,
                               Map<String, JsbFrontendFunc> eventRegister) {

        // Any of the three maps may be null, as bindAd passes null for the groups it does not
        // touch. The frontend handler receives them as given.
        if (jsbManager == null) {
            return;
        }
        JsbFrontendFuncHandler frontJsbHandler = jsbManager.getFrontendHandler();
        if (frontJsbHandler == null) {
            return;
        }
        frontJsbHandler.addHandlers(common, postBack, eventRegister);
    }

    /**
     * remove function values
     */
    public void updateJsbNames(Set<String> common, Set<String> callback, Set<String> eventRegister) {
        if (jsbManager == null) {
            return;
        }
        JsbFrontendFuncHandler frontJsbHandler = jsbManager.getFrontendHandler();
        if (frontJsbHandler == null) {
            return;
        }
        frontJsbHandler.removeHandlers(common, callback, eventRegister);
    }

    @Override
    public void onHostStop() {
        if (jsbManager != null) {
            jsbManager.onHostStop();
        }
        if (visibilityMonitor != null) {
            visibilityMonitor.onHostStop();
        }
        // Clears the tracker's shown state for this view; onHostResume marks it shown again
        // through onPageShow.
        eventTracker.clearShown(this);
    }

    @Override
    public void onHostResume(Activity activity) {
        hostActivity = activity;

        // Resumes the WebView itself before the monitor, the tracker and the bridge are told.
        onResume();

        if (visibilityMonitor != null) {
            visibilityMonitor.onHostResume(activity);
        }
        eventTracker.onPageShow(this);

        // 页面再次加载时，需要解除之前的hook
        removeCallbacks(blockNetworkRunnable);
        // Loads are re-enabled unconditionally, undoing a block that already ran during the pause.
        // Removing the callback first stops a still-pending block from firing later.
        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setBlockNetworkLoads(false);
        }

        if (jsbManager != null) {
            jsbManager.onHostResume(activity);
        }
    }

    @Override
    public void onHostPause(boolean isFinishing) {
        onPause();
        if (visibilityMonitor != null) {
            visibilityMonitor.onHostPause(isFinishing);
        }
        eventTracker.onPageHide(this);
        // Scroll metrics are captured at each pause, so the page count and viewed percent reflect
        // how far the user got before leaving.
        updateScrollMetrics();

        // The empty-page check runs only when the host is finishing and detection was turned on
        // with setEmptyContentDetectionEnable; configWebView starts it off.
        if (isFinishing) {
            // 检测页面是否出现了白屏的情况并上报
            if (emptyContentDetectionEnabled) {
                reportEmptyDetection();
            }
        }

        // The block is scheduled only when the host is paused rather than finishing, after 2 × 60
        // × 1000 = 120000 ms. A resume within that time cancels it.
        if (!isFinishing && !DomainWhitelist.isWhitelisted(getUrl())) {
            // 对于非白名单域名，两分钟后拦截网络请求
            postDelayed(blockNetworkRunnable, 2 * 60 * 1000);
        }

        if (jsbManager != null) {
            jsbManager.onHostPause(isFinishing);
        }

        hostActivity = null;
    }

    @Override
    public void onHostDestroy() {
        // The ad data object is removed from the bridge and the pending network block is cancelled
        // before the bridge and the monitor are destroyed. destroy() runs last, and the view must
        // not be used after it.
        eventTracker.onPageDestroy(this);
        if (jsbManager != null) {
            if (adData != null) {
                jsbManager.removeJsObject(adData);
            }
        }
        removeCallbacks(blockNetworkRunnable);

        if (jsbManager != null) {
            jsbManager.onHostDestroy();
        }
        if (visibilityMonitor != null) {
            visibilityMonitor.onHostDestroy();
        }
        destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to a window is reported as the page becoming visible, and detaching as an
        // unload.
        eventTracker.onPageCommitVisible(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventTracker.onPageUnload(this);
    }

    @Override
    public Point getLastClickPosition() {
        // Coordinates of the last click that the click tracker recorded from onTouchEvent.
        return new Point(clickTracker.getLastClickX(), clickTracker.getLastClickY());
    }

    @Override
    public long getLastClickTimeMs() {
        return clickTracker.getLastClickTimeMs();
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void setEmptyContentDetectionEnable(boolean enable) {
        emptyContentDetectionEnabled = enable;
    }

    /**
     * Page count is the content height divided by the visible height, rounded up. Viewed percent
     * is (deepest scroll + visible height) / content height × 100, capped at 100. Content height
     * is in CSS pixels, so it is first multiplied by the scale. Example: a 1000 px view with no
     * padding and content of 2500 at scale 2 gives 5000 px, so pageCount is 5. With maxScrollY at
     * 1500 the user saw 2500 px, giving 50; with 4500 it would be 110, capped to 100. A
     * zero-height view gives 0 pages, and empty content gives 0 percent.
     */
    public void updateScrollMetrics() {
        final int webViewExclusiveHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        final int webContentHeight = (int) (getContentHeight() * getScale());
        final int userViewedContentHeight = maxScrollY + webViewExclusiveHeight;

        this.pageCount = webViewExclusiveHeight == 0
                ? 0
                : (int) Math.ceil((webContentHeight * 1.0)
                / (webViewExclusiveHeight == 0 ? 1 : webViewExclusiveHeight));
        this.viewedPercent =
                (webContentHeight == 0 || userViewedContentHeight == 0
                        ? 0
                        : userViewedContentHeight * 100 / webContentHeight);
        this.viewedPercent = this.viewedPercent <= 100 ? this.viewedPercent : 100;
    }

    /**
     * Both getters recompute from the current view and content sizes before returning, so their
     * values are fresh rather than those from the last pause.
     */
    public int getWebPageCount() {
        updateScrollMetrics();
        return pageCount;
    }

    public int getWebContentViewedPercent() {
        updateScrollMetrics();
        return viewedPercent;
    }

    private boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    private boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    /**
     * Can be called repeatedly: the monitor is made once, and enable runs on each call.
     */
    public void startVisibilityMonitor() {
        if (visibilityMonitor == null) {
            visibilityMonitor = new FrontendDebugger();
        }
        visibilityMonitor.enable(this);
    }

    private void reportEmptyDetection() {
        // A null error message is sent as an empty string, and the empty flag as 1 or 0. A JSON
        // failure is logged as an error instead of being reported as an event.
        final WebContentEmptyDetector.DetectResult result = WebContentEmptyDetector.detect(this);
        try {
            JSONObject extra = new JSONObject();
            extra.put("url", result.url);
            extra.put("detect_time_cost_ms", result.detectTimeCost);
            extra.put("is_webview_empty", result.isWebViewEmpty ? 1 : 0);
            extra.put("error_msg", result.errorMessage == null ? "" : result.errorMessage);
            extra.put("error_code", result.errorCode);

            AdLpEvents.reportTrackEvent("ad_lp_empty_detect_result", extra);
        } catch (JSONException e) {
            AdLpEvents.reportLogError("AdLpWebView", "detectWebViewEmptyContent", e);
        }
    }

    /**
     * Base class with empty defaults, so a listener overrides only the callbacks it needs. The
     * matching view override calls each one before the WebView handles the event.
     */
    public static abstract class MotionListener {
        public void onTouch(MotionEvent ev) {
        }

        protected boolean onOverScrollBy(int deltaX, int deltaY,
                                         int scrollX, int scrollY,
                                         int scrollRangeX, int scrollRangeY,
                                         int maxOverScrollX, int maxOverScrollY,
                                         boolean isTouchEvent) {
            return false;
        }

        public void onOverScrolled2(int scrollX, int scrollY,
                                    boolean clampedX, boolean clampedY) {
        }

        public void onScrollChanged2(int x, int y, int oldX, int oldY) {
        }
    }

}
