/*
 * Keeps a small pool of preloaded template WebViews and hands them out. Ids listed in the config's
 * tags use a one-entry primary LRU cache, and all other ids use a secondary cache sized from the
 * config's max tries. Evicting an entry releases that id's page state in PreloadTaskManager.
 * preloadTemplate moves an idle holder to CREATING and defers creation to TemplateWebViewFactory
 * until the main thread is idle or a second has passed. obtainWebView returns the preloaded holder
 * or, when the template asks for it, a freshly built view; recycleWebView and detachWebView reset
 * views after use.
 */
package com.bytedance.bytewebview.template;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.collection.LruCache;

import com.bytedance.bytewebview.log.Logger2;

import java.util.List;

class TemplateWebViewSupplier {

  private final static String TAG = "TemplateWebView.TemplateWebViewSupplier";
  private final static String REGISTER_SETTING_HINT = "\u9884\u52a0\u8f7d\u524d\u8bf7\u8c03\u7528 ByteWebViewManager.getInstance().registerTemplateWebViewSetting(ByteTemplateDelegate.ITemplateWebViewCacheSetting\uff09\u4e3a\u8be5\u6a21\u7248\u8bbe\u7f6e\u6837\u5f0f";

  /**
   * Holds at most one view, for ids found in primaryIds.
   */
  private final WebViewLruCache<String, WebView> primaryCache;
  /**
   * Holds views for every id not in primaryIds; its capacity is cacheSize minus one, so between 1
   * and 4.
   */
  private final WebViewLruCache<String, WebView> secondaryCache;
  private final Context context;
  private final static long IDLE_DELAY_MS = 1000;
  private final static int PRIMARY_CACHE_SIZE = 1;
  private final static int MAX_POOL_SIZE = 5;
  private final int cacheSize;
  /**
   * Main-thread message queue, set lazily by obtainQueueAndSchedule; null until the first creation
   * is scheduled.
   */
  private MessageQueue idleQueue;
  private Handler handler;
  /**
   * Config tags; when null, isPrimary is false for every id and all views go to secondaryCache.
   */
  private final List<String> primaryIds;


  /**
   * The config is read once here, so the cache sizes stay fixed for this supplier. Example:
   * getMaxTries of 1 gives cacheSize 2 and secondary capacity 1; 8 gives cacheSize 5 and capacity
   * 4.
   */
  TemplateWebViewSupplier(Context context) {
    this.context = context;
    this.cacheSize = clampPoolSize(
        TemplateManager.getInstance().getConfig().getMaxTries());
    primaryCache = new WebViewLruCache<>(PRIMARY_CACHE_SIZE);
    secondaryCache = new WebViewLruCache<>(this.cacheSize - PRIMARY_CACHE_SIZE);
    primaryIds = TemplateManager.getInstance().getConfig().getTags();
    // Bound to the main looper, so the timed creation fallback always runs on the main thread.
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * evictAll reports each entry as evicted, so every cached id also has its page state released.
   */
  void clearCaches() {
    secondaryCache.evictAll();
    primaryCache.evictAll();
  }

  /**
   * Returns early without a task, a TemplateInfo or a holder. A RESETTED holder is reused as is:
   * timestamps are zeroed and it goes straight to LOADED without a new view. Only an IDLE holder
   * starts creation; moving it to CREATING first means repeated calls for the same id schedule
   * only one build.
   */
  void preloadTemplate(String templateId) {
    PreloadTask task = PreloadTaskManager.getInstance().findTask(templateId);
    if (task == null) {
      Logger2.d(TAG, "#preloadTemplate task == null");
      return;
    }

    if (task.getTemplateInfo() == null) {
      TemplateBridge.logInfo(TAG, "TemplateInfo is null");
      return;
    }
    WebViewHolder webViewHolder = PreloadTaskManager.getInstance().getPageState(templateId);
    if (webViewHolder == null) {
      TemplateBridge
          .logInfo(TAG, "can not create a new WebView");
      return;
    }

    if (webViewHolder.isReset()) {
      resetTimestamps(webViewHolder);
      webViewHolder.setState(WebViewState.LOADED);
      TemplateBridge
          .logInfo(TAG, "submitWhenIsNotCreating: reuse WebView for " + task.getTemplateInfo()
              .getTemplateId());
      return;
    }
    if (webViewHolder.isIdle()) {
      webViewHolder.setState(WebViewState.CREATING);
      submitTemplate(task, webViewHolder);
    }
  }

  private void submitTemplate(final PreloadTask task, final WebViewHolder webViewHolder) {
    if (task.getTemplateInfo() == null) {
      TemplateBridge
          .logInfo(TAG, "submitWhenIsNotCreating: task.getTemplateInfo() == null");
      return;
    }
    scheduleCreate(task, webViewHolder);
  }

  private void resetTimestamps(WebViewHolder webViewHolder) {
    SnapshotStats stateStictor = webViewHolder.getStateHolder();
    stateStictor.setCreateStartTime(0);
    stateStictor.setLoadStartTime(0);
    stateStictor.setLoadEndTime(0);
  }

  // Creates the WebView once the main thread is idle, or after IDLE_DELAY_MS at the latest.
  private void scheduleCreate(final PreloadTask task,
      final WebViewHolder webViewHolder) {
    // The idle handler and the timed runnable race; whichever runs first cancels the other,
    // through the shared token or removeIdleHandler, so the view is built once.
    if (idleQueue != null) {
      final Object createToken = new Object();
      final MessageQueue.IdleHandler createHandler = new MessageQueue.IdleHandler() {
        @Override
        public final boolean queueIdle() {
          handler.removeCallbacksAndMessages(createToken);
          // A new MutableContextWrapper is handed to the fetcher, so a view built on it can have
          // its base context swapped by rebindContext.
          Context context = new MutableContextWrapper(TemplateWebViewSupplier.this.context);
          new TemplateWebViewFactory(TemplateWebViewSupplier.this)
              .createWebView(context, task, webViewHolder);
          // Returning false unregisters this idle handler after its single run.
          return false;
        }
      };
      idleQueue.addIdleHandler(createHandler);
      handler.postAtTime(new Runnable() {
        @Override
        public void run() {
          idleQueue.removeIdleHandler(createHandler);
          Context context = new MutableContextWrapper(TemplateWebViewSupplier.this.context);
          new TemplateWebViewFactory(TemplateWebViewSupplier.this)
              .createWebView(context, task, webViewHolder);
        }
      }, createToken, SystemClock.uptimeMillis() + IDLE_DELAY_MS);
    } else {
      obtainQueueAndSchedule(task, webViewHolder);
    }
  }

  /**
   * Looper.getQueue exists only from API 23; before that, Looper.myQueue returns the calling
   * thread's queue, so the lookup is posted to the main-thread handler. Either way idleQueue is
   * set before scheduleCreate runs again, so this recursion goes only one level deep.
   */
  private void obtainQueueAndSchedule(final PreloadTask task, final WebViewHolder webViewHolder) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      idleQueue = Looper.getMainLooper().getQueue();
      scheduleCreate(task, webViewHolder);
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          idleQueue = Looper.myQueue();
          scheduleCreate(task, webViewHolder);
        }
      });
    }
  }

  /**
   * Called by TemplateWebViewFactory right after creation; it also stores the view on the id's
   * holder, and does nothing when no holder exists.
   */
  void cacheWebView(String templateId, WebView webView) {
    WebViewHolder webViewHolder = PreloadTaskManager.getInstance().getPageState(templateId);
    if (webViewHolder == null) {
      return;
    }
    webViewHolder.setWebView(webView);
    if (isPrimary(templateId)) {
      putInCache(primaryCache, templateId, webView);
    } else {
      putInCache(secondaryCache, templateId, webView);
    }
  }

  /**
   * An existing entry wins and the new view is not stored; the get call also marks that entry as
   * most recently used.
   */
  private void putInCache(LruCache<String, WebView> cache, String templateId, WebView webView) {
    if (cache.get(templateId) != null) {
      return;
    }
    cache.put(templateId, webView);
  }


  /**
   * Looks only in the cache that the id maps to.
   */
  boolean hasCachedWebView(String templateId) {
    if (isPrimary(templateId)) {
      return primaryCache.get(templateId) != null;
    }
    return secondaryCache.get(templateId) != null;
  }


  /**
   * Returns null without a holder or task. If the holder is in any state other than IDLE, CREATING
   * or USING and the template disables caching, the cached view is dropped and an IDLE placeholder
   * is put as page state. A holder in IDLE, CREATING or USING means no preloaded view is handed
   * out: null is returned, unless the template asks to always create a WebView.
   */
  WebViewHolder obtainWebView(Context context, String templateId) {
    WebViewHolder webViewHolder = PreloadTaskManager.getInstance().getPageState(templateId);
    PreloadTask task = PreloadTaskManager.getInstance().findTask(templateId);
    if (webViewHolder == null || task == null) {
      return null;
    }

    if (!webViewHolder.isReusable() && !task.getTemplateInfo().isCacheEnabled()) {
      WebViewHolder tmpWebViewHolder = new WebViewHolder(null,
          new SnapshotStats(WebViewState.IDLE));
      if (isPrimary(templateId)) {
        // remove reports evicted as false, so entryRemoved does not release the page state here.
        primaryCache.remove(templateId);
      } else {
        secondaryCache.remove(templateId);
      }
      webViewHolder = PreloadTaskManager.getInstance().putPageState(templateId, tmpWebViewHolder);
    }

    Logger2.i("tpl_info", "get TemplateSnapshot " + webViewHolder.isReusable());
    if (webViewHolder.isReusable()) {
      if (!task.getTemplateInfo().isAlwaysCreateWebView()) {
        return null;
      } else {
        // This holder is stored in neither PreloadTaskManager nor a cache, and its view is null
        // when the fetcher is missing or returns null.
        webViewHolder = new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE));
        webViewHolder.setState(WebViewState.FROME_NEW);
        WebView webView = createWebView(context, task);
        webViewHolder.setWebView(webView);
        return webViewHolder;
      }
    }
    return webViewHolder;
  }

  private WebView createWebView(Context context, PreloadTask task) {
    WebView webView = null;
    if (task.getResourceFetcher() == null) {
      return null;
    }
    Context wrapContext = wrapContext(context);
    webView = task.getResourceFetcher().createWebView(wrapContext, false);
    if (webView == null) {
      Logger2.d(TAG, "#createWebView webView == null");
    }
    return webView;
  }


  /**
   * Stops the page, points a MutableContextWrapper context back to the supplier's context and
   * blanks the view; the view stays in whichever cache holds it.
   */
  void recycleWebView(String templateId, WebView webView) {
    if (webView != null) {
      webView.stopLoading();
      rebindContext(webView, context);
      webView.loadUrl("about:blank");
    }
  }


  /**
   * Touches only secondaryCache, and since remove is not an eviction, the id's page state is kept.
   */
  public void removeWebView(String templateId) {
    Logger2
        .d(TAG, "lrucache removeWebViewById " + templateId);
    secondaryCache.remove(templateId);
  }

  private Context wrapContext(Context context) {
    if (context == null) {
      return null;
    }
    return new MutableContextWrapper(context);
  }

  /**
   * Only a view whose context is a MutableContextWrapper is rebound; a null context leaves every
   * view unchanged.
   */
  private void rebindContext(WebView webView, Context context) {
    if (context == null) {
      return;
    }
    Context current = webView.getContext();
    if (current instanceof MutableContextWrapper) {
      ((MutableContextWrapper) current).setBaseContext(context);
    }
  }

  private boolean isPrimary(String templateId) {
    if (primaryIds == null) {
      return false;
    }
    return primaryIds.contains(templateId);
  }


  /**
   * Clears both clients, removes the view from its parent and pauses it. With keepForReuse false
   * the view is also stopped and destroyed and must not be used again, though the listener
   * clearing and rebinding below still run on it.
   */
  void detachWebView(WebView webView, boolean keepForReuse) {
    webView.setWebViewClient(null);
    webView.setWebChromeClient(null);

    ViewParent parent = webView.getParent();

    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(webView);
    }
    webView.onPause();
    if (!keepForReuse) {
      webView.stopLoading();
      webView.destroy();
    }

    webView.setOnTouchListener(null);
    webView.setDownloadListener(null);
    rebindContext(webView, context);
  }

  /**
   * Keeps the secondary capacity at least 1, since LruCache rejects a size of zero or less.
   * Examples: 0 or 1 give 2, 3 stays 3, 9 gives 5.
   */
  private int clampPoolSize(int configured) {
    if (configured <= 1) {
      return PRIMARY_CACHE_SIZE + 1;
    }
    if (configured > MAX_POOL_SIZE) {
      return MAX_POOL_SIZE;
    }
    return configured;
  }

  /**
   * Each entry counts as one toward the size. Only evictions, from overflow or evictAll, release
   * the key's page state; remove and replacing puts do not, and the WebView itself is not
   * destroyed here.
   */
  static class WebViewLruCache<K, V> extends LruCache<K, V> {

    public WebViewLruCache(int max) {
      super(max);
    }


    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
      if (evicted) {
        if (key instanceof String) {
          PreloadTaskManager.getInstance().releasePageState((String) key);
        }
      }
    }
  }
}
