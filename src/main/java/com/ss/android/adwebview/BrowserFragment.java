/*
 * Fragment that hosts an ad WebView. It inflates a layout holding the web container, a fullscreen
 * video frame and a night-mode overlay, reads ad settings from its arguments, builds the
 * WebView4Ad and loads the URL. Order matters: onCreateView binds the views, then
 * onActivityCreated reads the arguments, configures the WebView, loads the page and registers this
 * fragment with the JS bridge. Without arguments, the host activity is finished instead.
 * Subclasses customise it through onConfigureRequest and the three create methods. Fullscreen
 * video is handled by a chrome client that wraps the subclass's chrome client.
 */
package com.ss.android.adwebview;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bytedance.article.common.jsbridge.annotation.JsBridgeMethod;
import com.ss.android.ad.utils.FullscreenUtils;
import com.ss.android.ad.utils.WebViewUtils;
import com.ss.android.adwebview.ui.AdFullscreenVideoFrame;

/**
 * 广告浏览器界面
 */
public class BrowserFragment extends Fragment {

    /**
     * Notified when fullscreen video content enters or leaves the video frame.
     */
    public interface CustomViewListener {
        void onCustomViewShown();

        void onCustomViewHidden();
    }

    /** 响应JS (H5) 调用 */
    protected WebView4Ad webView;
    protected WebViewContainer4Ad containerView;

    /** 视频播放全屏时的customView **/
    private View customView;
    private RelativeLayout rootLayout;
    private View nightModeOverlay;
    /**
     * Set once the page calls disable_overlay. After that, night mode never shows the overlay
     * again.
     */
    private boolean overlayDisabled;
    AdFullscreenVideoFrame videoFrame;
    private CustomViewListener customViewListener;
    protected String url;
    protected long adId;
    protected long groupId;

    protected String downloadAppLogExtra;
    protected String injectJs;
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When false, every request for fullscreen video is refused immediately.
     */
    private boolean fullscreenEnabled = true;
    protected boolean fromAppAd = false;
    private int adInterceptFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.webview_sdk_ad_browser_fragment, container, false);
        bindViews(rootLayout);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
            setupAdWebView();
            // The fragment registers itself so its JsBridgeMethod methods, such as
            // disable_overlay, can be called from the page. onDestroy unregisters it.
            getJsBridge().registerModule(this);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    protected void bindViews(RelativeLayout rootLayout) {
        videoFrame = rootLayout.findViewById(R.id.customview_layout);
        // Exiting from the video frame takes the same path as the WebView hiding the custom view.
        videoFrame.setListener(new AdFullscreenVideoFrame.Listener() {
            @Override
            public void onExit() {
                exitCustomView();
            }
        });
        containerView = rootLayout.findViewById(R.id.webview_container);
        webView = containerView.getAdWebView();
        nightModeOverlay = rootLayout.findViewById(R.id.night_mode_overlay);
    }

    protected void readArguments(Bundle bundle) {
        url = bundle.getString(BundleKeys.KEY_BUNDLE_URL);
        adId = bundle.getLong(BundleKeys.KEY_AD_ID, 0);
        groupId = bundle.getLong(BundleKeys.KEY_GROUP_ID, 0);
        downloadAppLogExtra = bundle.getString(BundleKeys.KEY_DOWNLOAD_APP_LOG_EXTRA);
        injectJs = bundle.getString(BundleKeys.KEY_INJECT_JSCRIPT);
        fromAppAd = bundle.getBoolean(BundleKeys.KEY_IS_FROM_APP_AD);
        // The intercept flag is read with a literal key rather than a BundleKeys constant, and a
        // missing key gives 0.
        adInterceptFlag = bundle.getInt("bundle_ad_intercept_flag");

        // A missing URL becomes an empty string, so the builder and the load call never receive
        // null.
        url = url == null ? "" : url;

        // This relies on bindViews having already run, and it lets media start without a user tap.
        // The setting exists only from API 17, which is why the version is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    private void setupAdWebView() {
        // groupId is passed as the builder's timeout, and fromAppAd decides whether web URLs may
        // be intercepted.
        WebView4Ad.Builder builder = WebView4Ad.Builder.create(url, adId, downloadAppLogExtra)
                .setInterceptable(fromAppAd)
                .setLoadStrategy(adInterceptFlag)
                .setTimeout(groupId);

        builder
                .setListener(createJsCallback())
                .setTag(injectJs);

        // This subclass hook runs after the base settings, so it can override them, but before the
        // clients are set.
        onConfigureRequest(builder);

        FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient();
        WebChromeClient innerChromeClient = createWebChromeClient();
        // The subclass's chrome client, null by default, becomes the delegate of the fullscreen
        // wrapper.
        fullscreenChromeClient.setDelegate(innerChromeClient);
        builder.setChromeClient(fullscreenChromeClient)
                .setViewClient(createWebViewClient());

        webView.setup(builder);

        // Loading starts only after setup, so the page's first load already goes through the
        // configured clients.
        loadUrl(url);
    }

    private class FullscreenChromeClient extends WebChromeClientBase {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            exitCustomView();
            super.onHideCustomView();
        }
    }

    private void exitCustomView() {
        // Nothing is shown, so the method only drops any stored callback.
        if(customView == null) {
            customViewCallback = null;
            return;
        }

        if (customViewListener != null) {
            customViewListener.onCustomViewHidden();
        }
        // CustomView always be null except at fullscreen mode
        videoFrame.setVisibility(View.GONE);
        videoFrame.removeView(customView);
        FullscreenUtils.setFullscreen(getActivity(), false);
        customView = null;
        // The WebView is told the view is gone only after the frame is hidden and fullscreen mode
        // is left.
        customViewCallback.onCustomViewHidden();
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Refusals answer the WebView at once through onCustomViewHidden, and the listener is not
        // notified.
        if (!fullscreenEnabled) {
            callback.onCustomViewHidden();
            return;
        }
        // Only one custom view is allowed at a time, so a second request is refused the same way.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if (customViewListener != null) {
            customViewListener.onCustomViewShown();
        }

        customViewCallback = callback;
        videoFrame.addView(view);
        customView = view;
        FullscreenUtils.setFullscreen(getActivity(), true);
        videoFrame.setVisibility(View.VISIBLE);
        videoFrame.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.finish();
            getJsBridge().unregisterModule(this);
        }

        super.onDestroy();
    }

    @JsBridgeMethod(name = "disable_overlay", privilege = "public")
    private void disableOverlay() {
        nightModeOverlay.setVisibility(View.INVISIBLE);
        overlayDisabled = true;
    }

    public final JsBridgeController getJsBridge() {
        return webView.getJsbridgeController();
    }

    public final WebView4Ad getAdWebView2() {
        return webView;
    }

    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // For ads whose reporter asks for it, back skips two history entries instead of one.
            // The method returns false when the WebView has no history, leaving back to the host.
            if (adId > 0 && webView.statReporter.shouldGoBackTwice()) {
                webView.goBack();
            }
            webView.goBack();
            return true;
        }

        return false;
    }

    public final void setCustomViewListener(CustomViewListener listener) {
        customViewListener = listener;
    }

    public final void setFullscreenEnabled(boolean enabled) {
        fullscreenEnabled = enabled;
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        WebViewUtils.loadUrl(webView, url);
    }

    public final void addContainerView(View view, ViewGroup.LayoutParams params) {
        containerView.addAboveCover(view, params);
    }

    protected void onConfigureRequest(WebView4Ad.Builder builder) {
    }

    public void applyNightMode(boolean nightMode) {
        rootLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.webview_sdk_browser_fragment_bg));
        containerView.resetCover();
        // The page's day-mode function gets 0 for night and 1 for day. The guard makes the call do
        // nothing when the page does not define it.
        String javascript = nightMode ? "javascript: window.TouTiao&&TouTiao.setDayMode(0)" : "javascript: window.TouTiao&&TouTiao.setDayMode(1)";
        // The overlay shows only in night mode, and only until the page has disabled it.
        nightModeOverlay.setVisibility(nightMode && !overlayDisabled ? View.VISIBLE : View.INVISIBLE);
        WebViewUtils.loadUrl(webView, javascript);
    }

    /**
     * These default hooks return null. Subclasses override them to supply a JS callback, a WebView
     * client or a chrome client.
     */
    protected JsCallback createJsCallback() {
        return null;
    }

    protected WebViewClient createWebViewClient() {
        return null;
    }

    protected WebChromeClient createWebChromeClient() {
        return null;
    }
}
