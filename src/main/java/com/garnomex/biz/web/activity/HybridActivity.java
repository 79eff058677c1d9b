/*
 * Opens a web page for a path, either by reusing a ready container from WebContainerPool or by
 * creating a new BcyWebView. The static start methods build the page URL with HybridUrlBuilder and
 * put the path, the URL and an optional query bundle into the intent, which initArgs reads back.
 * createWebView must run before initData, because initData relies on the webView and cached fields
 * it sets. On a reused container the page is drawn by calling window.__renderPage with the path,
 * query and cached data; otherwise the URL is loaded normally. onPause asks the pool to preload
 * again, and onDestroy unregisters the container's bridge.
 */
package com.garnomex.biz.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.web.container.BcyWebView;
import com.garnomex.biz.web.container.WebContainer;
import com.garnomex.biz.web.container.WebContainerPool;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.kv.KV;
import com.calvito.bcywebview.biz.router.HybridUrlBuilder;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HybridActivity extends WebActivity implements ActionBar.ActionBarListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds the URL from the path alone and sends no query bundle, so queryParams is null in the
     * new activity. The activity starts only when the context is an Activity; any other context is
     * silently ignored.
     */
    public static void start(Context context, String path) {
        if (PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, 16490).isSupported) {
            return;
        }
        Intent intent = new Intent(context, HybridActivity.class);
        String url = HybridUrlBuilder.HybridUrlBuilderCompanion.create()
                .setPath(path)
                .build();
        // These extra keys must match the ones initArgs reads.
        intent.putExtra("param_path", path);
        intent.putExtra("param_url", url);
        if (context instanceof Activity) {
            context.startActivity(intent);
        }
    }

    /**
     * The query goes both into the URL and into a bundle, so a reused container can get it through
     * __renderPage. params must not be null, since its entries are iterated. Unlike start, this
     * method calls startActivity on any context.
     */
    public static void startWithQuery(Context context, String path, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{context, path, params}, null, changeQuickRedirect, true, 16493).isSupported) {
            return;
        }
        Intent intent = new Intent(context, HybridActivity.class);
        String url = HybridUrlBuilder.HybridUrlBuilderCompanion.create()
                .setPath(path)
                .setParams(params)
                .build();
        Bundle queryArgs = new Bundle();
        // For example, params {"id":"5"} become a bundle with the string id="5".
        for (Map.Entry<String, String> e : params.entrySet()) {
            queryArgs.putString(e.getKey(), e.getValue());
        }
        intent.putExtra("param_query", queryArgs);
        intent.putExtra("param_path", path);
        intent.putExtra("param_url", url);
        context.startActivity(intent);
    }

    /**
     * A null or empty properties object gives an empty query bundle. Each value is stored with
     * optString, so a number 5 becomes "5" and a nested object becomes its JSON text.
     */
    public static void startWithJson(Context context, String path, JSONObject properties) {
        if (PatchProxy.proxy(new Object[]{context, path, properties}, null, changeQuickRedirect, true, 16488).isSupported) {
            return;
        }
        Intent intent = new Intent(context, HybridActivity.class);
        String url = HybridUrlBuilder.HybridUrlBuilderCompanion.create()
                .setPath(path)
                .putParamsFromJson(properties)
                .build();
        Bundle queryArgs = new Bundle();
        if (properties != null && properties.length() > 0) {
            Iterator<String> it = properties.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = properties.optString(key);
                queryArgs.putString(key, value);
            }
        }
        intent.putExtra("param_query", queryArgs);
        intent.putExtra("param_path", path);
        intent.putExtra("param_url", url);
        context.startActivity(intent);
    }

    /**
     * path is the page path, and queryParams may be null. webContainer is the pooled container
     * taken in createWebView. cached records whether that container was already ready.
     */
    private String path;
    private Bundle queryParams;
    private WebContainer webContainer;
    private boolean cached;

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16497).isSupported) {
            return;
        }
        path = getIntent().getStringExtra("param_path");
        // url is a field inherited from WebActivity, which initData loads when no ready container
        // is used.
        url = getIntent().getStringExtra("param_url");
        queryParams = getIntent().getBundleExtra("param_query");
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16485).isSupported) {
            return;
        }
        super.initUi();
        // The right action-bar icon is hidden on every hybrid page.
        findViewById(R.id.base_action_bar_right_icon).setVisibility(View.GONE);
    }

    /**
     * Left empty, so the base class's web-settings step does nothing for this activity.
     */
    @Override
    public void initWebSettings() {

    }

    @Override
    public WebView createWebView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16494);
        if (proxyResult.isSupported) {
            return (WebView) proxyResult.result;
        }
        // A container is always taken from the pool and kept, even when it is not ready, so that
        // onDestroy can unregister its bridge. A ready container's web view is reused, and
        // initData then renders into it by script instead of loading the URL.
        webContainer = WebContainerPool.getInstance().acquire();
        cached = webContainer.isReady();
        if (cached) {
            webView = webContainer.getWebView();
        } else {
            webView = new BcyWebView(this);
        }
        return webView;
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16489).isSupported) {
            return;
        }
        // Builds {"path":..., "params":{...}, "data":...}. For example, path "a/b" with query id=5
        // and no cache gives window.__renderPage({"path":"a/b","params":{"id":"5"}}).
        if (cached) {
            try {
                JSONObject pageData = new JSONObject();
                pageData.put("path", path);
                JSONObject params = new JSONObject();
                // queryParams is null when the page was opened through start, and then params
                // stays an empty object.
                if (queryParams != null && queryParams.size() > 0) {
                    for (String key : queryParams.keySet()) {
                        params.put(key, queryParams.getString(key));
                    }
                }
                pageData.put("params", params);
                // load data from cache
                String json = KV.withID("web_cache").getString(path);
                // The cached entry under this path is added as "data" only when it is non-empty
                // and parses as JSON; bad JSON is dropped and the page renders without data.
                if (!TextUtils2.isNullOrEmpty(json)) {
                    try {
                        pageData.put("data", new JSONObject(json));
                    } catch (Exception err) {
                        // just ignore
                    }
                }
                // monitor event
                JSONObject jsonMonitorLog = new JSONObject();
                // Both branches report to the same monitor event; __renderPage is 1 here and 0 on
                // the plain-load path, which tells them apart. Here url is the web view's current
                // URL, not the requested one.
                jsonMonitorLog.put("__renderPage", 1);
                if (webView.getSettings() != null) {
                    jsonMonitorLog.put("ua", webView.getSettings().getUserAgentString());
                }
                jsonMonitorLog.put("url", webView.getUrl());
                jsonMonitorLog.put("webView", webView.hashCode());
                MonitorUtils.monitorStatusRate("bcy_webview_monitor", 100000, jsonMonitorLog);

                // call render script
                String script = "javascript:window.__renderPage(" + pageData + ")";
                webView.loadUrl(script);
            } catch (Exception err) {
                // just ignore
            }
        } else {
            // monitor event
            try {
                JSONObject jsonMonitorLog = new JSONObject();
                jsonMonitorLog.put("__renderPage", 0);
                if (webView.getSettings() != null) {
                    jsonMonitorLog.put("ua", webView.getSettings().getUserAgentString());
                }
                jsonMonitorLog.put("url", url);
                jsonMonitorLog.put("webView", webView.hashCode());
                MonitorUtils.monitorStatusRate("bcy_webview_monitor", 100000, jsonMonitorLog);
            } catch (Exception err) {
                // just ignore
            }
            // Outside the try block, so the URL is loaded even if building the monitor log failed.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16496).isSupported) {
            return;
        }
        // Runs before the base pause, so a later HybridActivity may find a ready container in the
        // pool.
        WebContainerPool.getInstance().preloadIfEmpty();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16495).isSupported) {
            return;
        }
        // Requires createWebView to have run, since webContainer is set only there.
        webContainer.unregisterBridge();
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16486).isSupported) {
            return;
        }
        // The trace calls bracket super.onCreate, marking where it starts and ends.
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onCreate", false);
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16492).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onResume", false);

    }


    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16487).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onStart", false);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16491).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }

}
