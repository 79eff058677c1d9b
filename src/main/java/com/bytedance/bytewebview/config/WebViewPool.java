/*
 * Pre-builds WebViews on the main thread while its message queue is idle, hands them out rebound
 * to the caller's context, and reports each hand-out to Monitor. Each view wraps the application
 * context in a MutableContextWrapper, so attachContext can rebind it to another context without
 * recreating it. scheduleFill registers one-shot idle handlers that each add at most one view
 * under lock while the pool is below maxSize. obtain and setMaxSize drain or trim the list and
 * request refills.
 */
package com.bytedance.bytewebview.config;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.bytewebview.InnerWebView;
import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.MonitorKeys;
import com.bytedance.bytewebview.event.StatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPool implements WebViewSupplier {

    private static final String TAG = "DefaultWebViewSupplier";

    /**
     * Ready views, taken from index 0 by obtain and trimmed from the end by setMaxSize.
     */
    private final List<WebView> cache;
    private final Context appContext;
    private final Object lock;

    private int maxSize;
    private MessageQueue idleQueue;

    public WebViewPool(Context appContext, int maxSize) {
        this.appContext = appContext;
        this.maxSize = maxSize;
        this.cache = new ArrayList<>();
        this.lock = new Object();
        // One fill request per slot, so a pool of 3 queues three idle tasks.
        for (int i = 0; i < maxSize; i++) {
            scheduleFill();
        }
    }

    @Override
    public void recycle(WebView webView) {
        if (webView == null) {
            return;
        }
        // Rebinds the view to the application context so it stops holding the caller's context,
        // then blanks its page; the pool list is not changed here.
        webView.stopLoading();
        attachContext(webView, appContext);
        webView.loadUrl("about:blank");
    }

    @Override
    public WebView obtain(Context context) {
        long start = SystemClock.uptimeMillis();
        WebView webView;
        boolean fromCache;
        if (cache.size() != 0) {
            synchronized (lock) {
                webView = cache.remove(0);
                // The removal frees a slot, so one refill task is queued to replace the view.
                if (cache.size() < maxSize) {
                    scheduleFill();
                }
            }
            fromCache = true;
        } else {
            // With an empty pool the view is built on the spot, and its StatInfo records it as not
            // from cache.
            webView = createWebView(false);
            fromCache = false;
        }
        attachContext(webView, context);
        reportObtain(fromCache, start);
        return webView;
    }

    @Override
    public void setMaxSize(int maxSize) {
        synchronized (lock) {
            this.maxSize = maxSize;
            int currentSize = cache.size();
            if (currentSize < maxSize) {
                for (int i = 0; i < maxSize - currentSize; i++) {
                    scheduleFill();
                }
            } else {
                for (int i = 0; i < currentSize - maxSize; i++) {
                    // Trims from the end: with 3 cached and a new max of 1, this removes and
                    // destroys indexes 2 then 1.
                    cache.remove(currentSize - 1 - i).destroy();
                }
            }
        }
    }

    private void scheduleFill() {
        if (idleQueue != null) {
            idleQueue.addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle() {
                    synchronized (lock) {
                        if (cache.size() < maxSize) {
                            WebView webView = createWebView(true);
                            if (BwDebugConfig.getInstance().isDebug()) {
                                Logger2.debug(TAG, "add a WebView cache");
                            }
                            cache.add(webView);
                        }
                        // Returning false drops the handler after one run, so each request creates
                        // at most one view; the size check skips creation once maxSize is reached.
                        return false;
                    }
                }
            });
        } else {
            initQueue();
        }
    }

    private void initQueue() {
        // From API 23 the main looper's queue can be read directly. On earlier versions
        // Looper.myQueue must run on the main thread, hence the posted Runnable, which then
        // retries the fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idleQueue = Looper.getMainLooper().getQueue();
            scheduleFill();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    idleQueue = Looper.myQueue();
                    scheduleFill();
                }
            });
        }
    }

    private WebView createWebView(boolean fromCache) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        InnerWebView webView = InnerWebView.newInstance(new MutableContextWrapper(appContext));
        webView.setLayoutParams(lp);
        StatInfo statInfo = webView.getStatInfo();
        if (statInfo != null) {
            statInfo.setFromCache(fromCache);
        }
        return webView;
    }

    private void attachContext(WebView webView, Context context) {
        // A null context, or a view whose context is not a MutableContextWrapper, leaves the
        // binding unchanged.
        if (context == null) {
            return;
        }
        Context webViewContext = webView.getContext();
        if (webViewContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webViewContext).setBaseContext(context);
        }
    }

    private void reportObtain(boolean fromCache, long start) {
        int webViewCount = InnerWebView.getsInstanceCount();
        // bit 0: more than one WebView instance exists, bit 1: taken from the cache
        int status = 0;
        // Example: a cached view obtained while 3 instances exist reports 3; a freshly built sole
        // instance reports 0.
        if (webViewCount > 1) {
            status |= 1;
        }
        if (fromCache) {
            status |= 2;
        }
        JSONObject category = new JSONObject();
        try {
            category.put(MonitorKeys.CACHE_SIZE, cache.size());
            category.put(MonitorKeys.MAX_CACHE_SIZE, maxSize);
            category.put(MonitorKeys.TIME_COST, SystemClock.uptimeMillis() - start);
            Monitor.monitorStatusAndDuration(MonitorKeys.ServiceName.GET_CACHED_WEBVIEW_SERVICE, status, category, null);
        } catch (JSONException e) {
            Logger2.logException(TAG, "", e);
        }
    }
}
