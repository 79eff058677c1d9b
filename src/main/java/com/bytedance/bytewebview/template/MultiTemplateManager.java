/*
 * Process-wide entry point that ties template pages to a shared multi-webview supplier and to the
 * PreloadTaskManager2 registry. init must run first, and only its first call does any work. It
 * picks the template config, initializes the shared supplier with the application, and hands the
 * application to PreloadTaskManager2. It then stores the context, registers a low-memory callback
 * and the JS bridge, and finally sets the initialized flag. Template info and per-template holders
 * are looked up by template id in PreloadTaskManager2, while obtaining, recycling and removing web
 * views go through the supplier. Most supplier-based methods log an error and return early while
 * the supplier field is still null.
 */
package com.bytedance.bytewebview.template;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.ConfigSettings;
import com.bytedance.bytewebview.multiwebview.DefaultMultiWebViewSupplier2;
import com.bytedance.bytewebview.multiwebview.WebViewCreator;
import com.bytedance.news.preload.cache.PreloadManager;
import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.ResourceInterceptor;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

import java.util.List;

/**
 * 模版管理
 */
public class MultiTemplateManager implements TemplateLoader {
    /**
     * Log tag; its text is the same as the one in TemplateManager.
     */
    private static final String TAG = "TemplateWebView.TemplateManager";

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first getInstance call, and class initialization makes that thread-safe without explicit
     * locking.
     */
    private static class MultiSingletonHolder {
        private static final MultiTemplateManager instance;

        static {
            instance = new MultiTemplateManager();
        }
    }

    /**
     * Forwards system low-memory signals to the supplier's clearCaches. It keeps its own reference
     * to the supplier so that detachSupplier can turn any later signal into a no-op.
     */
    private static class MultiTemplateMemoryCallback implements ComponentCallbacks {
        private DefaultMultiWebViewSupplier2 multiWebViewSupplier;

        /*package*/
        MultiTemplateMemoryCallback(DefaultMultiWebViewSupplier2 webViewSupplier) {
            this.multiWebViewSupplier = webViewSupplier;
        }

        /**
         * Configuration changes need no action here; ComponentCallbacks requires the method.
         */
        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onLowMemory() {
            trimCache();
        }

        /*package*/
        void detachSupplier() {
            // Once this is null, trimCache returns early, so a low-memory signal that arrives
            // after destroy touches nothing.
            this.multiWebViewSupplier = null;
        }

        private void trimCache() {
            if (multiWebViewSupplier == null) {
                return;
            }
            multiWebViewSupplier.clearCaches();
        }
    }

    /**
     * Guards init so that a second call only logs a warning. destroy never clears it, so the
     * manager cannot be initialized again in the same process.
     */
    private boolean initialized = false;
    /**
     * The application passed to init. createSnapshot and prepareTemplate use it to obtain
     * snapshots, and destroy uses it to unregister the memory callback.
     */
    private Context context;
    private DefaultMultiWebViewSupplier2 multiWebViewSupplier;
    private TemplateConfig config;
    private MultiTemplateMemoryCallback memoryCallback;
    /**
     * Default web view settings returned by getSettings, created with the manager and independent
     * of init.
     */
    private ConfigSettings settings = new ConfigSettings(false);

    private MultiTemplateManager() {
    }

    public static MultiTemplateManager getInstance() {
        return MultiTemplateManager.MultiSingletonHolder.instance;
    }

    public final void init(Application application, TemplateOptions options) {
        if (this.initialized) {
            Logger2.warn(TAG, "TemplateManager already init !!!!, ignore!");
            return;
        }
        // options must be non-null. A null factory falls back to DefaultTemplateConfig, so
        // getConfig is non-null once init has run.
        config = options.getFactory() == null ? new DefaultTemplateConfig() : options.getFactory();
        // Every null check on this field in the other methods keys off this assignment, so until
        // here the supplier-based calls are no-ops.
        this.multiWebViewSupplier = DefaultMultiWebViewSupplier2.getInstance();
        this.multiWebViewSupplier.init(application);
        // PreloadTaskManager2 receives the application before any template can be registered
        // through this manager's init path.
        PreloadTaskManager2.getInstance().setContext(application);
        Logger2.info(TAG, "TemplateManager init");
        // Kept for destroy, which unregisters through it, and for obtaining template snapshots
        // later.
        context = application;
        registerMemoryCallback(application);
        registerJsBridge(application);
        // Set last, so isInitialized reports true only after every step above has run.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only unregisters the memory callback. The supplier, the bridge registrations, the config and
     * the initialized flag stay as they are. Before init, memoryCallback is null, so this does
     * nothing.
     */
    public final void destroy() {
        unregisterMemoryCallback();
    }

    private void unregisterMemoryCallback() {
        if (memoryCallback == null) {
            return;
        }
        memoryCallback.detachSupplier();
        // Unregisters from the application context, the same object the callback was registered
        // on.
        context.getApplicationContext().unregisterComponentCallbacks(memoryCallback);
    }

    private void registerJsBridge(Context context) {
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        // The global bridge is registered first, then the two template event names with the
        // "protected" level string.
        JsBridgeManager.INSTANCE.registerJsGlobalBridge(new TemplateBridgeImpl());
        registerJsEvents();
    }

    private void registerJsEvents() {
        JsBridgeManager.INSTANCE.registerJsEvent("app.byteWebViewTemplateDetailContentReady", "protected");
        JsBridgeManager.INSTANCE.registerJsEvent("app.byteWebViewTemplateDetailPageQuit", "protected");
    }

    private void registerMemoryCallback(Context context) {
        // The callback is created at most once and only when a supplier exists. With no supplier,
        // the error is logged and the early return below skips registration.
        if (memoryCallback == null && multiWebViewSupplier != null) {
            memoryCallback = new MultiTemplateMemoryCallback(multiWebViewSupplier);
        }
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
        }
        if (memoryCallback == null) {
            return;
        }
        // Registering on the application context ties the callback to the process rather than to a
        // single activity.
        context.getApplicationContext().registerComponentCallbacks(memoryCallback);
    }

    /**
     * Returns a holder with data injected only when templateId, postData and url are all
     * non-empty, the supplier returns a snapshot, and the template is registered in
     * PreloadTaskManager2; every other path returns null. The snapshot is obtained before the
     * registration check. If the template is registered but has no injector, the holder is still
     * returned, without data. Example: id "a", postData "{}", url "u", registered with an
     * injector, gives the holder after injectTemplateData has run on it. detailKey is never
     * checked.
     */
    @Override
    public WebViewHolder prepareTemplate(String templateId, String detailKey, String postData, String url) {
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return null;
        }
        if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)) {
            WebViewHolder holder = multiWebViewSupplier.getTemplateSnapshot(context, templateId);
            if (holder == null) {
                TemplateBridge.logError(TAG, "injectionData: TemplateSnapshot == null, injectionData unsuccessfully");
                return null;
            }
            if (PreloadTaskManager2.getInstance().getTemplateInfo(templateId) != null) {
                TemplateInjector injector = PreloadTaskManager2.getInstance().getTemplateInfo(templateId).getOperate();
                if (injector != null) {
                    injector.injectTemplateData(templateId, detailKey, postData, url, holder);
                } else {
                    TemplateBridge.logError(TAG, "TemplateInfo#getOperate == null, injectionData unsuccessfully");
                }
                return holder;
            }
        }
        return null;
    }

    /**
     * Runs the same injection as prepareTemplate, but onto a holder the caller supplies. There is
     * no supplier check and no result. An unregistered template is skipped without any log.
     */
    @Override
    public void injectData(WebViewHolder webView, String templateId, String detailKey, String postData, String url) {
        if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)) {
            if (webView == null) {
                TemplateBridge.logError(TAG, "injectionData: TemplateSnapshot == null, injectionData unsuccessfully");
                return;
            }
            if (PreloadTaskManager2.getInstance().getTemplateInfo(templateId) != null) {
                TemplateInjector injector = PreloadTaskManager2.getInstance().getTemplateInfo(templateId).getOperate();
                if (injector != null) {
                    injector.injectTemplateData(templateId, detailKey, postData, url, webView);
                } else {
                    TemplateBridge.logError(TAG, "TemplateInfo#getOperate == null, injectionData unsuccessfully");
                }
            }
        }
    }

    /**
     * Ends a template page. It tells the injector the page quit, marks an in-use snapshot of a
     * keep-alive template as RESETTED, then passes the web view and the keep-alive flag to the
     * supplier's recycleView. Nothing happens unless both the template info and its snapshot are
     * registered.
     */
    @Override
    public void loadUrl(WebView webView, String templateId) {
        TemplateInfo info = PreloadTaskManager2.getInstance().getTemplateInfo(templateId);
        WebViewHolder templateSnapshot = PreloadTaskManager2.getInstance().getTemplateSnapshot(templateId);
        if (info == null || templateSnapshot == null) {
            return;
        }
        TemplateInjector injector = info.getOperate();
        if (injector != null) {
            injector.notifyPageQuit(webView);
        }
        // Only keep-alive templates have their in-use snapshot reset; for other templates the
        // state is left as it was.
        if (info.isKeepAlive() && templateSnapshot.isInUse()) {
            templateSnapshot.setState(WebViewState.RESETTED);
        }
        multiWebViewSupplier.recycleView(webView, info.isKeepAlive());
    }

    /**
     * 删除模板对应预缓存
     */
    public void deleteCacheData(String templateId, List<String> scope, String cacheKey, CacheDeleteCallback deleteCallback) {
        // Checks run in order: the preload manager, then a non-empty templateId, then its
        // interceptor. The first failure returns without ever invoking deleteCallback.
        if (PreloadManager.getInstance() == null) {
            TemplateBridge.logError(TAG, "TTPreload.getInstance()==null");
            return;
        }
        if (TextUtils.isEmpty(templateId)) {
            Logger2.warn(TAG, "#deleteCacheData: TextUtils.isEmpty(templateId)");
            return;
        }
        ResourceInterceptor resInterceptor = PreloadManager.getInstance().getInterceptor();
        if (resInterceptor == null) {
            TemplateBridge.logError(TAG, "IBusinessCache==null,deleteCacheData unsuccessfully");
            return;
        }
        // scope and cacheKey are passed through unchecked, so how null or empty values behave is
        // up to the interceptor.
        resInterceptor.deleteCache(templateId, scope, cacheKey, deleteCallback);
    }

    /**
     * 注册模版网页
     *
     * @param templateInfo 新模版配置信息
     */
    public void registerTemplateConfig(TemplateInfo templateInfo, WebViewCreator webViewCreator, TemplateCallback callback) {
        // Only a null info is rejected; webViewCreator and callback are forwarded as given.
        if (templateInfo == null) {
            Logger2.warn(TAG, "#registerTemplateConfig: templateInfo == null");
            return;
        }
        PreloadTaskManager2.getInstance().registerPreloadTemplate(templateInfo, webViewCreator, callback);
    }

    /**
     * 注销指定模版id 的预加载任务
     *
     * @param templateId id
     */
    public void unregisterTemplateConfig(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            Logger2.warn(TAG, "#unregisterTemplateConfig: TextUtils.isEmpty(templateId)");
            return;
        }
        PreloadTaskManager2.getInstance().unregisterPreloadTask(templateId);
    }

    /**
     * 注销指定模版信息的预加载任务
     *
     * @param templateInfo 模版配置信息
     */
    public void unregisterTemplateInfo(TemplateInfo templateInfo) {
        // Unregisters by the info's template id only, the same call unregisterTemplateConfig
        // makes.
        if (templateInfo == null || TextUtils.isEmpty(templateInfo.getTemplateId())) {
            Logger2.warn(TAG, "#unregisterTemplateConfig: TextUtils.isEmpty(templateInfo.getTemplateId())");
        } else {
            PreloadTaskManager2.getInstance().unregisterPreloadTask(templateInfo.getTemplateId());
        }
    }


    /**
     * 模版网页是否已加载成功
     *
     * @param templateId id
     * @return true，已加载或复用; false, 否则
     */
    public boolean isTemplateLoaded(String templateId) {
        // A template with no stored holder counts as not loaded; otherwise the holder's own
        // loaded-or-reset state decides.
        WebViewHolder holder = PreloadTaskManager2.getInstance().getTemplateSnapshot(templateId);
        if (holder == null) {
            return false;
        }
        return holder.isLoadedOrReset();
    }

    /**
     * [主动]预加载模板网页
     * @param templateId 模板id
     */
    public void preloadTemplate(String templateId) {
        // Logged before the null check, so the log records whether the supplier was ready.
        TemplateBridge.logInfo(TAG, "preloadTemplateWebView id: " + templateId + " mMultiWebViewSupplier == null: " + (multiWebViewSupplier == null));
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        // The request is carried out by calling removeTemplate on the supplier with this id; no
        // other step runs here.
        multiWebViewSupplier.removeTemplate(templateId);
    }

    /**
     * bindWebView
     * <br>
     * 该接口把webview和模板的映射关系存到PreloadTaskManager2中，状态为RESETTED
     *
     * @param templateId 模板id
     * @param webView TemplateWebView
     */
    public void bindWebView(String templateId, WebView webView) {
        if (multiWebViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return;
        }
        // Stores the caller's web view under this id, marked RESETTED, so getCachedSnapshot and
        // isTemplateLoaded see it afterwards.
        WebViewHolder webViewSnapshot = new WebViewHolder(webView, new SnapshotStats(WebViewState.RESETTED));
        PreloadTaskManager2.getInstance().putTemplateSnapshot(templateId, webViewSnapshot);
    }

    /**
     * @param templateId 模板id
     */
    public void resetTemplate(String templateId) {
        if (multiWebViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return;
        }
        // Unlike bindWebView, the stored holder has a null web view and starts in IDLE.
        WebViewHolder webViewSnapshot = new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE));
        PreloadTaskManager2.getInstance().putTemplateSnapshot(templateId, webViewSnapshot);
    }


    /**
     * 创建模板vew holder
     *
     * @param templateId 模版ID
     * @return 模块对应的TemplateSnapshot对象
     */
    public WebViewHolder createSnapshot(String templateId) {
        if (multiWebViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return null;
        }
        // Unlike getCachedSnapshot, this goes through the supplier with the stored context, so it
        // needs init and a non-empty id.
        return multiWebViewSupplier.getTemplateSnapshot(context, templateId);
    }

    /**
     * 通过templateId获取到存在缓存中的WebViewHolder
     * @param templateId 模版ID
     * @return 模块对应的TemplateSnapshot对象
     */
    public WebViewHolder getCachedSnapshot(String templateId) {
        // A plain lookup that works without init and returns whatever PreloadTaskManager2 holds
        // for the id, possibly null.
        return PreloadTaskManager2.getInstance().getTemplateSnapshot(templateId);
    }

    /**
     * 释放WebViewHolder
     * @param templateId 模板Id
     */
    public void releaseCache(String templateId) {
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "releaseCache TemplateWebViewSupplier未初始化完成");
            return;
        }
        // Unlike createSnapshot, the id is not checked for emptiness before it reaches the
        // supplier.
        multiWebViewSupplier.removeCachedWebView(templateId);
    }

    /**
     * 获取默认Webview配置
     * @return ConfigSettings
     */
    public ConfigSettings getSettings() {
        // Always the same instance, created with the manager.
        return settings;
    }

    /*
     * preload模板
     * */
    public void preloadWebView(String templateId, WebView webView) {
        if (multiWebViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        // Hands the web view to the supplier's recycleWebView under this id. The id may be null,
        // as preloadDefaultWebView passes it.
        multiWebViewSupplier.recycleWebView(templateId, webView);
    }

    /*
     * 之前预加载的webview.
     * @deprecated Use {@link MultiTemplateManager#preloadWebView} instead.
     */
    @Deprecated
    public void preloadDefaultWebView(WebView webView) {
        // Equivalent to preloadWebView with a null template id.
        preloadWebView(null, webView);
    }

    /**
     * Null until init has run.
     */
    public TemplateConfig getConfig() {
        return config;
    }
}
