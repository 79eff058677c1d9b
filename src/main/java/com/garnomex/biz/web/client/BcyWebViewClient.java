/*
 * Handles navigation, page lifecycle, load errors and resource interception for a WebView, and
 * reports each step to a WebViewCallback host. A navigation URL goes first to the JS bridge, then
 * to the deep-link dispatcher, then to an allow-listed scheme check. That check either turns the
 * URL into an Intent for another app or loads the URL's http(s) fallback. onPageStarted resets
 * errorCode and sets pageLoading; onPageFinished and the error callbacks clear pageLoading, and
 * errorCode decides whether the error overlay is hidden when a page finishes. Each overridable
 * method first asks PatchProxy and returns its result when the proxy reports support.
 */
package com.garnomex.biz.web.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnomex.biz.base.R;
import com.garnomex.biz.web.callback.ResourceInterceptor;
import com.garnomex.biz.web.callback.WebViewCallback;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import android.text.TextUtils;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.webview.ISafeWebView;
import com.bytedance.webx.seclink.c_2;
import com.ttnet.org.chromium.base.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BcyWebViewClient extends WebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to true, so onPageFinished pushes the WebView's title to the host unless
     * setSyncTitle(false) was called.
     */
    private boolean syncTitle = true;

    private WebViewCallback host;

    /**
     * Error code the overlay is currently showing, with 0 meaning none; onPageStarted resets it
     * and showLoadingError sets it.
     */
    private int errorCode;

    /**
     * Set only when a deep link opens while pageLoading is true; nothing in this class clears it
     * again.
     */
    private boolean deeplinkHandled;

    /**
     * Millisecond timestamp taken in onPageStarted; the cost_time reported on finish or error is
     * measured from it.
     */
    private long pageStartTime = 0;

    private boolean pageLoading;

    /**
     * Inflated lazily on the first error, attached to the WebView, and reused for later errors.
     */
    private View loadingErrorView;

    public BcyWebViewClient(WebViewCallback layout) {
        this.host = layout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 16759);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // On API levels above LOLLIPOP with BOE enabled, the env header is written into the
        // request's header map before default handling runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            boolean boeEnabled = TTNetBOEHelper.INSTANCE.isEnabled();
            if (boeEnabled) {
                if (request != null && request.getRequestHeaders() != null) {
                    request.getRequestHeaders().put("X-Tt-Env", TTNetBOEHelper.INSTANCE.getEnv());
                }
            }
        }

        // The framework's default for this overload delegates to the String overload below with
        // the request URL.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 16754);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // 记录链接来源
        c_2.a(view, "deeplink").c(url);
        // 是否 JSBridge 触发的 URL，优先级高于跳转
        if (!TextUtils.isEmpty(url) && JsBridgeManager.INSTANCE.canHandleUrl(url)) {
            JsBridgeManager.INSTANCE.delegateMessage(view, url);
            return true;
        }
        // With no activity nothing can be dispatched or launched, so the URL is consumed (true)
        // instead of being loaded.
        if (host.getActivity2() == null) {
            return true;
        }

        // A handled deep link consumes the URL; it is flagged only if it arrives between
        // onPageStarted and the finish or error callback that clears pageLoading.
        if (DeepLinkDispatcher2.openDeepLink(host.getActivity2(), Uri.parse(url), false)) {
            if (pageLoading) {
                deeplinkHandled = true;
            }
            return true;
        }

        // Matching is case-insensitive only on the URL side: the URL is lowercased and the
        // resource entries are compared as they are.
        String[] schemeArray = host.getActivity2().getResources().getStringArray(R.array.support_scheme);
        boolean isInAllowList = false;
        for (String scheme : schemeArray) {
            if (url.toLowerCase().startsWith(scheme)) {
                isInAllowList = true;
                break;
            }
        }

        if (isInAllowList) {
            Intent intent = null;
            try {
                // Accepts intent: URIs as well as plain scheme URIs; adding BROWSABLE and clearing
                // component and selector means only activities that accept browsable links can
                // resolve it.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // The WebView load stops before handoff, whether or not a matching app is
                    // found.
                    view.stopLoading();

                    PackageManager packageManager = host.getActivity2().getPackageManager();
                    // MATCH_DEFAULT_ONLY limits resolution to activities that declare
                    // CATEGORY_DEFAULT.
                    ResolveInfo info = packageManager.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        // resolve成功，交由系统处理
                        if (host.getDetailWebView() != null && host.getDetailWebView().getPageInfo() != null) {
                            intent.putExtra("source_page", host.getDetailWebView().getPageInfo().currentPage);
                        }
                        launchIntent(intent);
                    } else {
                        // With no handler, the fallback loads only if it is http or https; true is
                        // returned either way, so the original URL is never loaded.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (isWebUrl(fallbackUrl)) {
                            view.loadUrl(fallbackUrl);
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
            }

        }
        // Reached for URLs outside the allow list, or after parsing or launching threw; false lets
        // the WebView load the URL itself.
        return false;
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void launchIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 16748).isSupported) {
            return;
        }
        if (intent == null) {
            return;
        }

        // Resolves the Intent through the activity's PackageManager, then compares the target
        // package with the application's own package name.
        ComponentName componentName = intent.resolveActivity(host.getActivity2().getPackageManager());
        Context context = ContextUtils.getApplicationContext();
        // only start other apps, and never pass URI permission grants to them
        if (componentName != null) {
            if (!componentName.getPackageName().equals(context.getPackageName())) {
                // Bit-mask test: any one of the four grant flags makes the result nonzero, and
                // then the launch is skipped without notice.
                if ((intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)) == 0) {
                    host.getActivity2().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 16757).isSupported) {
            return;
        }
        super.onPageFinished(view, url);
        // errorCode stays 0 only if no overlay was shown since onPageStarted, so a page that
        // failed keeps its overlay visible after it finishes.
        pageLoading = false;
        // 页面加载结束隐藏掉加载失败的页面
        if (loadingErrorView != null && errorCode == 0) {
            hideView(loadingErrorView);
        }

        // Success is reported as code 1 with the time since onPageStarted; a start at 1000 ms and
        // a finish at 1450 ms give cost_time 450.
        reportLoadEvent(view, 1, "onPageFinished", url, System
                .currentTimeMillis() - pageStartTime);
        // Progress is forced to 100 whatever the last onProgressChanged value was.
        host.setProgress(100);

        host.onPageFinished(view, url);
        // 标题需要同步就把当前的标题刷新
        if (syncTitle) {
            host.onUrlLoad(view.getTitle());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 16749).isSupported) {
            return;
        }
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
        errorCode = 0;// 当开始下一个页面时，重置错误码
        host.onPageStarted(view, url, favicon);

        // Gives an ISafeWebView the URL this load started from.
        if(view instanceof ISafeWebView) {
            ((ISafeWebView)view).setPageStartUrl(url);
        }
        // Taken after the host callback, so the host's own work is not counted in cost_time.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String s, String s1) {
        if (PatchProxy.proxy(new Object[]{webView, new Integer(errorCode), s, s1}, this, changeQuickRedirect, false, 16751).isSupported) {
            return;
        }
        // This overload shows the overlay for every error code, with no main-frame or code filter,
        // and reports no load event.
        showLoadingError(webView, errorCode);
        host.setTitleColor(errorCode);
        pageLoading = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 16756).isSupported) {
            return;
        }
        super.onReceivedError(view, request, error);

        // Reported for every failing request, subresources included, but the logged URL is the
        // page URL, not the request URL.
        reportLoadEvent(view, error.getErrorCode(), "onReceivedError", view.getUrl(), System
                .currentTimeMillis() - pageStartTime);
        // Only main-frame errors 404 or 502 show the overlay; the title colour below is updated
        // for every error.
        if (request.isForMainFrame()) {
            if (error.getErrorCode() == 404
                    || error.getErrorCode() == 502) {
                showLoadingError(view, error.getErrorCode());
            }
        }
        host.setTitleColor(error.getErrorCode());
    }

    /**
     * 设置标题栏是否需要跟随网页标题变化
     */
    public void setSyncTitle(boolean syncTitle) {
        this.syncTitle = syncTitle;
    }

    /**
     * Stays true for the life of this client once any deep link was dispatched during a page load.
     */
    public boolean isDeeplinkHandled() {
        return deeplinkHandled;
    }


    /**
     * Shows the overlay for errorCode, inflating and attaching it on first use; errors without a
     * usable view or context are ignored.
     */
    private void showLoadingError(final WebView view, int errorCode) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode)}, this, changeQuickRedirect, false, 16758).isSupported) {
            return;
        }

        if (view == null || view.getContext() == null) {
            return;
        }

        // Same code and the overlay still attached means it is already showing, so repeated
        // identical errors do no work.
        if (this.errorCode == errorCode && loadingErrorView != null && loadingErrorView.getParent() != null) {
            return;
        }

        if (loadingErrorView == null) {
            Context context = view.getContext();
            if (context == null) {
                return;
            }

            // Inflated with a null parent and then added to the WebView itself at full size, so it
            // covers the page content.
            loadingErrorView = LayoutInflater.from(context).inflate(R.layout.webview_loading_error,
                    null);
            if (loadingErrorView == null) {
                return;
            }
            // Tapping the overlay reloads the same WebView; the overlay is hidden later by
            // onPageFinished if the reload succeeds.
            loadingErrorView.setOnTouchListener((v, event) -> reloadOnTouch(view, v, event));

            if (loadingErrorView.getParent() == null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.addView(loadingErrorView, layoutParams);
            }
        }
        // The background is set on every call, not only on first inflation.
        loadingErrorView.setBackgroundColor(App.context().getResources().getColor(R.color.white));

        // Storing the code is what lets onPageFinished keep the overlay and lets the early return
        // above skip duplicates.
        this.errorCode = errorCode;
        loadingErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Every touch event returns true, but only the up event reloads, so a single tap (down, then
     * up) calls reload once.
     */
    private static boolean reloadOnTouch(WebView view, View v, MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, v, event}, null, changeQuickRedirect, true, 16750);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // 当加载失败之后，点击重新加载
        if (view != null && event.getAction() == MotionEvent.ACTION_UP) {
            view.reload();
        }

        return true;
    }

    private void hideView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16747).isSupported) {
            return;
        }

        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Builds a category with the context label, user agent when settings exist, URL and WebView
     * hash, plus a metric holding cost_time, then sends both with code under "webview_load";
     * exceptions are caught so reporting does not fail the callbacks.
     */
    private void reportLoadEvent(WebView view, int code, String context, String url, long cost_time) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(code), context, url, new Long(cost_time)}, this, changeQuickRedirect, false, 16755).isSupported) {
            return;
        }

        if (view == null) {
            return;
        }
        try {
            //apm 打点
            final JSONObject category = new JSONObject();
            category.put("context", context);
            if (view.getSettings() != null) {
                category.put("ua", view.getSettings().getUserAgentString());
            }
            category.put("url", url);
            // The identity hash separates events from different WebView instances.
            category.put("webView", view.hashCode());

            final JSONObject metric = new JSONObject();
            metric.put("cost_time", cost_time);

            b_2.a("webview_load", code, null, metric, category);
        } catch (Exception e) {
        }
    }


    /**
     * Both shouldInterceptRequest overloads consult these in insertion order.
     */
    private List<ResourceInterceptor> interceptors = new ArrayList<>();

    public void addInterceptor(ResourceInterceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{interceptor}, this, changeQuickRedirect, false, 16760).isSupported) {
            return;
        }
        // Duplicates by equals are ignored, so an interceptor added twice is asked only once.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 16752);
        if (proxy.isSupported) {
            return (WebResourceResponse) proxy.result;
        }
        if (interceptors.isEmpty()) {
            return super.shouldInterceptRequest(view, url);
        }
        // The String overload asks interceptors only below LOLLIPOP and the request overload only
        // at or above it, so each level consults them through a single path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = null;
            Uri uri = Uri.parse(url);
            for (ResourceInterceptor r :
                    interceptors) {
                // An interceptor that throws counts as returning null, and the next one is asked;
                // the first non-null response wins.
                try {
                    response = r.shouldInterceptUri(uri);
                } catch (Exception e) {
                    if (Logger.debug()) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, request}, this, changeQuickRedirect, false, 16753);
        if (proxy.isSupported) {
            return (WebResourceResponse) proxy.result;
        }
        if (interceptors.isEmpty()) {
            return super.shouldInterceptRequest(view, request);
        }
        // Same first-non-null order as the String overload, passing the whole request so
        // interceptors can see headers and method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = null;
            for (ResourceInterceptor r :
                    interceptors) {
                try {
                    response = r.shouldInterceptRequest(request);
                } catch (Exception e) {
                    if (Logger.debug()) {
                        e.printStackTrace();
                    }
                }

                if (response != null) {
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true reports the renderer loss as handled, so the app process is not killed.
        // The crashed WebView cannot be reused afterwards, so it is removed and destroyed.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        return true;
    }
}
