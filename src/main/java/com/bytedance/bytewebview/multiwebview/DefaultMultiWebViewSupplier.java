/*
 * Keeps a pool of WebViews for each tab id, built ahead of time while the main thread is idle, and
 * hands them out on request. registerPool stores a TabState with an empty list and queues one idle
 * build. Each idle run adds at most one WebView while the list is below the state's position. Each
 * cached hand-out queues one more build, so pools refill one view at a time. A shared lock guards
 * list changes, and every hand-out for a known tab posts a monitor event with its cache size and
 * time cost.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.InnerWebView;
import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.pool.TabState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMultiWebViewSupplier implements SimpleWebViewSupplier {
    private static final String TAG = "DefaultMultiWebViewSupp";
    private final Context context;
    private Map<String, TabState> webViewPools;
    /**
     * Monitor shared by the obtain, resize and peek paths and by the idle builders of every tab.
     */
    private final Object lock;

    /**
     * The main thread's queue, captured on the first scheduling call; while it is null, scheduling
     * goes through initMessageQueue first.
     */
    private MessageQueue messageQueue;


    public DefaultMultiWebViewSupplier(Context context) {
        this.context = context;
        lock = new Object();
        this.webViewPools = new HashMap<>();
    }


    @Override
    public SimpleWebViewSupplier registerPool(String tabId , WebViewCreator webViewCreator, int size) {
        // A second registration for the same tab id is ignored, keeping the existing pool and
        // size; a null creator registers nothing.
        if (webViewPools.containsKey(tabId)) {
            return this;
        }
        if (webViewCreator == null  ) {
            return this;
        }
        TabState tabState = new TabState(webViewCreator,  new ArrayList<WebView>(), size);
        webViewPools.put(tabId, tabState);
        // Only one idle build is queued here, so right after registration the pool holds at most
        // one view, however large size is.
        scheduleIdleCreation(tabState);
        return this;
    }

    @Override
    public WebView obtainWebView(Context context ,  String tabId) {
        long l = SystemClock.uptimeMillis();
        WebView webView = null;
        boolean usedCache = false;
        TabState tabState = webViewPools.get(tabId);
        // On a miss, a known tab gets a fresh view from its creator, passing false where idle
        // builds pass true. An unknown tab id returns null and reports nothing.
        if (tabState == null || tabState.webViews.isEmpty()) {
            // 缓存读没有的时候
            if (tabState != null) {
                webView = tabState.config.createWebView(wrapContext(context), false);
            }
        } else {
            synchronized (lock) {
                // 缓存里面有的时候
                webView = tabState.webViews.remove(0);
                MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
                contextWrapper.setBaseContext(context);
                // Taking a view queues one replacement when the list is under position; for
                // example, position 2 with 1 view left after the removal queues one build.
                if (tabState.webViews.size() < tabState.position) {
                    scheduleIdleCreation(tabState);
                }
                usedCache = true;
            }
        }
        if (tabState != null) {
            reportGetEvent(usedCache, l, tabState);
        }
        return webView;
    }

    @Override
    public void recycleWebView(String tabId , WebView webView) {
        // The view goes back to the supplier's own context and a blank page. tabId is unused, and
        // the view is not put back into any list.
        if (webView != null) {
            webView.stopLoading();
            resetContext(webView, context);
            webView.loadUrl("about:blank");
            //don't put webView into the pool
        }
    }

    @Override
    public void resizePool(String tabId , int size) {
        synchronized (lock) {
            TabState tabState = webViewPools.get(tabId);
            if (tabState == null) {
                return;
            }
            int currentSize = tabState.webViews.size();
            // The tab's state is replaced by one built from the same creator and list with the new
            // size; idle builds queued earlier still check the old state's position.
            TabState newTabState = new TabState(tabState.config, tabState.webViews, size);
            webViewPools.put(tabId, newTabState);
            if (currentSize < size) {
                // Growing queues one idle build per missing view; for example, 1 cached and size 4
                // queues 3.
                for (int i = 0; i < size - currentSize; i++) {
                     scheduleIdleCreation(newTabState);
                }
            } else {
                // Shrinking removes from the end so earlier indexes stay valid: 3 cached and size
                // 1 removes index 2, then index 1, destroying each.
                for (int i = 0; i < currentSize - size; i++) {
                    WebView removed = tabState.webViews.remove(currentSize - 1 - i);
                    destroyWebView(tabId, removed);
                }
            }

        }
    }

    @Override
    public WebView peekWebView(String tabId, int index) {
        if (webViewPools == null) {
            return null;
        }
        TabState pool = webViewPools.get(tabId);
        if (pool == null || pool.webViews.isEmpty()) {
            return null;
        }
        synchronized (lock) {
            // An out-of-range index falls back to the first view; for example, index 5 with 2
            // cached returns index 0. The view stays in the pool.
            int idx = index >= 0 && index < pool.webViews.size() ? index : 0;
            return pool.webViews.get(idx);
        }
    }

    private void destroyWebView(String tabId, WebView removed) {
        // An empty tab id gets a default name before recycling; the view is then destroyed.
        if (TextUtils.isEmpty(tabId)) {
            tabId = "ByteWebView_InnerWebView";
        }
        if (removed != null) {
            recycleWebView(tabId , removed);
            removed.destroy();
        }
    }

    private void scheduleIdleCreation(final TabState tabState) {
        // Below Lollipop nothing is built ahead of time, so every obtain takes the miss path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (messageQueue != null) {
            messageQueue.addIdleHandler(new MessageQueue.IdleHandler() {

                @Override
                public final boolean queueIdle() {
                    synchronized (lock) {
                        // The limit is rechecked under the lock when the handler runs, so builds
                        // queued past the limit do nothing.
                        if (tabState.webViews.size() < tabState.position) {
                            WebView webView = tabState.config.createWebView(new MutableContextWrapper(context),
                                true);
                            if (BwDebugConfig.getInstance().isDebug()) {
                            Logger2.d("DefaultWebViewSupplier", "add a WebView cache");
                            }
                            tabState.webViews.add(webView);
                        }
                        // Returning false removes this handler after one run, so each scheduled
                        // call builds at most one WebView.
                        return false;
                    }
                }

            });
        } else {
            // First call only: capture the main queue, after which this method runs again.
            initMessageQueue(tabState);
        }
    }

    /**
     * Null stays null; any other context gets a fresh wrapper whose base can be swapped later.
     */
    private Context wrapContext(Context context) {
        return context == null ? null : new MutableContextWrapper(context);
    }

    private void resetContext(WebView webView, Context context) {
        if (context == null) {
            return;
        }
        Context baseContext = webView.getContext();
        if (baseContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) baseContext).setBaseContext(context);
        }
    }

    private void initMessageQueue(final TabState tabState) {
        // Looper.getQueue exists from API 23. Older releases post to the main thread and read
        // Looper.myQueue there, which gives the main queue one message later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageQueue = Looper.getMainLooper().getQueue();
            scheduleIdleCreation(tabState);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    messageQueue = Looper.myQueue();
                    scheduleIdleCreation(tabState);
                }
            });
        }
    }

    private void reportGetEvent(boolean useCache,  long startTime,   TabState tabState) {
        // Bit 0 is set when more than one InnerWebView instance exists, and bit 1 when the view
        // came from the pool. For example, a cached hand-out with 2 instances reports 0b11 = 3,
        // and a miss with one instance reports 0.
        int singleHex = InnerWebView.getsInstanceCount() > 1 ? 0b01 : 0b00;
        int state = useCache ? singleHex | 0b10 : singleHex;
        // Read after the removal, so a cached hand-out from a list of 2 reports cache_size 1.
        int cacheSize = tabState.webViews.size();
        int maxSize = tabState.position;
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("cache_size" , cacheSize) ;
            extraJson.put("max_cache_size" , maxSize);
            extraJson.put("time_cost" , SystemClock.uptimeMillis() - startTime);
            Monitor.monitorStatusAndDuration("bw_get_cached_webview", state, extraJson, null);
        } catch (JSONException e) {
            Logger2.e(TAG , "" , e);
        }

    }

}
