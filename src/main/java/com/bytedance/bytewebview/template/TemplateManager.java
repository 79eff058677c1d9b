/*
 * Process-wide entry point that ties template pages to a TemplateWebViewSupplier created by this
 * manager and to the PreloadTaskManager registry. init must come first and does its work only
 * once. It chooses the config, builds the supplier from the application, and stores the
 * application. It then registers a low-memory callback that forwards to the supplier, plus the JS
 * bridge and the template events. Afterwards, public methods either look up template info and
 * page-state holders by template id in PreloadTaskManager, or obtain, detach, preload and remove
 * web views through the supplier. The supplier-based methods return early with an error log before
 * init.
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
import com.bytedance.bytewebview.multiwebview.WebViewCreator;
import com.bytedance.news.preload.cache.PreloadManager;
import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.news.preload.cache.api.ResourceInterceptor;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

import java.util.List;

/**
 * 模版管理
 * <br>
 * <pre>
 * 用于模版的初始化，获取和操作模版网页
 * </pre>
 */
public class TemplateManager implements TemplateLoader {
    private static final String TAG = "TemplateWebView.TemplateManager";

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and the JVM's
     * class initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final TemplateManager instance;

        static {
            instance = new TemplateManager();
        }
    }

    /**
     * Passes low-memory signals to the supplier's clearCaches. destroy calls detachSupplier so
     * that later signals do nothing.
     */
    private static class TemplateMemoryCallback implements ComponentCallbacks {
        private TemplateWebViewSupplier webViewSupplier;

        /*package*/
        TemplateMemoryCallback(TemplateWebViewSupplier webViewSupplier) {
            this.webViewSupplier = webViewSupplier;
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onLowMemory() {
            trimCache();
        }

        /*package*/
        void detachSupplier() {
            this.webViewSupplier = null;
        }

        private void trimCache() {
            if (webViewSupplier == null) {
                return;
            }
            webViewSupplier.clearCaches();
        }
    }

    /**
     * Set at the end of init and never cleared, so after destroy a second init is still ignored.
     */
    private boolean initialized = false;
    private Context context;
    /**
     * Owned by this manager: init builds a new TemplateWebViewSupplier from the application
     * instead of using a shared instance.
     */
    private TemplateWebViewSupplier webViewSupplier;
    private TemplateConfig config;
    private TemplateMemoryCallback memoryCallback;
    private ConfigSettings settings = new ConfigSettings(false);

    private TemplateManager() {
    }

    public static TemplateManager getInstance() {
        return TemplateManager.SingletonHolder.instance;
    }

    public final void init(Application application, TemplateOptions options) {
        if (this.initialized) {
            Logger2.warn(TAG, "TemplateManager already init !!!!, ignore!");
            return;
        }
        // options must be non-null. A null factory falls back to DefaultTemplateConfig.
        config = options.getFactory() == null ? new DefaultTemplateConfig() : options.getFactory();
        // Must be assigned before registerMemoryCallback and registerJsBridge run, since both skip
        // their work and log an error while it is null.
        webViewSupplier = new TemplateWebViewSupplier(application);
        Logger2.info(TAG, "TemplateManager init");
        context = application;
        registerMemoryCallback(application);
        registerJsBridge(application);
        // Set last, so isInitialized turns true only after registration has finished.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only unregisters the memory callback. The supplier, the bridge registrations and the
     * initialized flag remain.
     */
    public final void destroy() {
        unregisterMemoryCallback();
    }

    private void unregisterMemoryCallback() {
        if (memoryCallback == null) {
            return;
        }
        memoryCallback.detachSupplier();
        // Unregisters from the application context the callback was registered on.
        context.getApplicationContext().unregisterComponentCallbacks(memoryCallback);
    }

    private void registerJsBridge(Context context) {
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        JsBridgeManager.INSTANCE.registerJsGlobalBridge(new TemplateBridgeImpl());
        registerJsEvents();
    }

    private void registerJsEvents() {
        JsBridgeManager.INSTANCE.registerJsEvent("app.byteWebViewTemplateDetailContentReady", "protected");
        JsBridgeManager.INSTANCE.registerJsEvent("app.byteWebViewTemplateDetailPageQuit", "protected");
    }

    private void registerMemoryCallback(Context context) {
        // The callback is built at most once, and only with a supplier present; otherwise an error
        // is logged and nothing is registered.
        if (memoryCallback == null && webViewSupplier != null) {
            memoryCallback = new TemplateMemoryCallback(webViewSupplier);
        }
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
        }
        if (memoryCallback == null) {
            return;
        }
        context.getApplicationContext().registerComponentCallbacks(memoryCallback);
    }

    /**
     * The holder comes from the supplier's obtainWebView. Data is injected only for a non-empty
     * templateId, postData and url and a template registered in PreloadTaskManager; otherwise the
     * result is null. A registered template without an injector still returns the holder,
     * uninjected.
     */
    @Override
    public WebViewHolder prepareTemplate(String templateId, String detailKey, String postData, String url) {
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return null;
        }
        if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)) {
            WebViewHolder holder = webViewSupplier.obtainWebView(context, templateId);
            if (holder == null) {
                TemplateBridge.logError(TAG, "injectionData: TemplateSnapshot == null, injectionData unsuccessfully");
                return null;
            }
            if (PreloadTaskManager.getInstance().getTemplateInfo(templateId) != null) {
                TemplateInjector injector = PreloadTaskManager.getInstance().getTemplateInfo(templateId).getOperate();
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
     * Injects into a caller-supplied holder with no supplier check. An unregistered template is
     * skipped silently, and a missing injector is only logged.
     */
    @Override
    public void injectData(WebViewHolder webView, String templateId, String detailKey, String postData, String url) {
        if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(postData) && !TextUtils.isEmpty(url)) {
            if (webView == null) {
                TemplateBridge.logError(TAG, "injectionData: TemplateSnapshot == null, injectionData unsuccessfully");
                return;
            }
            if (PreloadTaskManager.getInstance().getTemplateInfo(templateId) != null) {
                TemplateInjector injector = PreloadTaskManager.getInstance().getTemplateInfo(templateId).getOperate();
                if (injector != null) {
                    injector.injectTemplateData(templateId, detailKey, postData, url, webView);
                } else {
                    TemplateBridge.logError(TAG, "TemplateInfo#getOperate == null, injectionData unsuccessfully");
                }
            }
        }
    }

    /**
     * Ends a template page. It notifies the injector that the page quit, resets an in-use
     * keep-alive page state to RESETTED, and hands the web view to the supplier's detachWebView.
     * It returns without doing anything if either the info or the page state is missing.
     */
    @Override
    public void loadUrl(WebView webView, String templateId) {
        TemplateInfo info = PreloadTaskManager.getInstance().getTemplateInfo(templateId);
        WebViewHolder templateSnapshot = PreloadTaskManager.getInstance().getPageState(templateId);
        if (info == null || templateSnapshot == null) {
            return;
        }
        TemplateInjector injector = info.getOperate();
        if (injector != null) {
            injector.notifyPageQuit(webView);
        }
        if (info.isKeepAlive() && templateSnapshot.isInUse()) {
            templateSnapshot.setState(WebViewState.RESETTED);
        }
        // The keep-alive flag is forwarded to detachWebView together with the web view.
        webViewSupplier.detachWebView(webView, info.isKeepAlive());
    }

    /**
     * 删除模板对应预缓存
     * @param templateId 模板Id
     * @param scope 要清除的预缓存类型
     * @param cacheKey 要清除的预缓存的规则
     * @param deleteCallback 删除预缓存结果回调
     */
    public void deleteCacheData(String templateId, List<String> scope, String cacheKey, CacheDeleteCallback deleteCallback) {
        // Three checks run in order: preload manager, non-empty id, interceptor. Any failure
        // returns without invoking deleteCallback.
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
        resInterceptor.deleteCache(templateId, scope, cacheKey, deleteCallback);
    }

    /**
     * 注册模版网页
     *
     * @param templateInfo 新模版配置信息
     */
    public void registerTemplateConfig(TemplateInfo templateInfo, WebViewCreator webViewCreator, TemplateCallback callback) {
        if (templateInfo == null) {
            Logger2.warn(TAG, "#registerTemplateConfig: templateInfo == null");
            return;
        }
        // Registers through addTask. unregisterTemplateConfig later removes by id, while
        // unregisterTemplateInfo passes this info object to removeTask.
        PreloadTaskManager.getInstance().addTask(templateInfo, webViewCreator, callback);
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
        // Removes by id, so it applies to every task PreloadTaskManager keeps under that id.
        PreloadTaskManager.getInstance().removeTasksByTemplateId(templateId);
    }

    /**
     * 注销指定模版信息的预加载任务
     *
     * @param templateInfo 模版配置信息
     */
    public void unregisterTemplateInfo(TemplateInfo templateInfo) {
        // Passes the whole info object to removeTask, not only its id; the id check just gates the
        // call.
        if (templateInfo != null && !TextUtils.isEmpty(templateInfo.getTemplateId())) {
            PreloadTaskManager.getInstance().removeTask(templateInfo);
        } else {
            Logger2.warn(TAG, "#unregisterTemplateConfig: TextUtils.isEmpty(templateInfo.getTemplateId())");
        }
    }


    /**
     * 模版网页是否已加载成功
     *
     * @param templateId id
     * @return true，已加载或复用; false, 否则
     */
    public boolean isTemplateLoaded(String templateId) {
        // No page state stored under the id means not loaded; otherwise the holder's
        // loaded-or-reset state decides.
        WebViewHolder holder = PreloadTaskManager.getInstance().getPageState(templateId);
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
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        TemplateBridge.logInfo(TAG, "ByteWebViewOld#preloadTemplate: " + templateId);
        // Delegates to the supplier's own preloadTemplate; the id is not checked for emptiness.
        webViewSupplier.preloadTemplate(templateId);
    }

    /**
     * bindWebView
     * <br>
     * 该接口把webview和模板的映射关系存到PreloadTaskManager中，状态为RESETTED
     *
     * @param templateId 模板id
     * @param webView TemplateWebView
     */
    public void bindWebView(String templateId, WebView webView) {
        if (webViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return;
        }
        // Stores the caller's web view under this id, marked RESETTED, where getCachedSnapshot and
        // isTemplateLoaded read it.
        WebViewHolder webViewSnapshot = new WebViewHolder(webView, new SnapshotStats(WebViewState.RESETTED));
        PreloadTaskManager.getInstance().putPageState(templateId, webViewSnapshot);
    }

    /**
     * @param templateId 模板id
     */
    public void resetTemplate(String templateId) {
        if (webViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return;
        }
        // The stored holder has no web view and starts in IDLE, in contrast to bindWebView.
        WebViewHolder webViewSnapshot = new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE));
        PreloadTaskManager.getInstance().putPageState(templateId, webViewSnapshot);
    }


    /**
     * 创建模板vew holder
     *
     * @param templateId 模版ID
     * @return 模块对应的TemplateSnapshot对象
     */
    public WebViewHolder createSnapshot(String templateId) {
        if (webViewSupplier == null || TextUtils.isEmpty(templateId)) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成或 templateId 非法");
            return null;
        }
        // Uses the same obtainWebView call as prepareTemplate, but injects no data.
        return webViewSupplier.obtainWebView(context, templateId);
    }

    /**
     * 通过templateId获取到存在缓存中的WebViewHolder
     * @param templateId 模版ID
     * @return 模块对应的TemplateSnapshot对象
     */
    public WebViewHolder getCachedSnapshot(String templateId) {
        // A plain lookup, usable before init; it returns null when no page state is stored.
        return PreloadTaskManager.getInstance().getPageState(templateId);
    }

    /**
     * 释放WebViewHolder
     * @param templateId 模板Id
     */
    public void releaseCache(String templateId) {
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "releaseCache TemplateWebViewSupplier未初始化完成");
            return;
        }
        // The id is passed to removeWebView without an emptiness check.
        webViewSupplier.removeWebView(templateId);
    }

    /**
     * 获取默认Webview配置
     * @return ConfigSettings
     */
    public ConfigSettings getSettings() {
        // The same instance on every call, independent of init.
        return settings;
    }

    /*
     * preload模板
     * */
    public void preloadWebView(String templateId, WebView webView) {
        if (webViewSupplier == null) {
            TemplateBridge.logError(TAG, "TemplateWebViewSupplier未初始化完成");
            return;
        }
        // The id may be null, which is what preloadDefaultWebView passes.
        webViewSupplier.recycleWebView(templateId, webView);
    }

    /*
     * 之前预加载的webview.
     * @deprecated Use {@link TemplateManager#preloadWebView} instead.
     */
    @Deprecated
    public void preloadDefaultWebView(WebView webView) {
        // Equivalent to preloadWebView with a null template id.
        preloadWebView(null, webView);
    }

    /**
     * Null until init runs.
     */
    public TemplateConfig getConfig() {
        return config;
    }
}
