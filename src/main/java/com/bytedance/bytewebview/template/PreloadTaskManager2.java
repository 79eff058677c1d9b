/*
 * Keeps one shared registry of WebView preload sessions keyed by id, a queue of ids still waiting
 * to be preloaded, and per-id WebViewHolder snapshots that track each template WebView's lifecycle
 * state. Callers register sessions first, and preloadById then dispatches on the session kind.
 * Template sessions create and load a WebView through loadWebViewContent, while other sessions
 * only add a WebView to their TabState list. Preloading needs a Context to be set first. While
 * pre-creation is disallowed, ids are deferred into the queue, and setAllowPreCreate(true) resumes
 * them. Most public methods synchronize on the singleton, so the maps and the queue are shared
 * under that one lock.
 */
package com.bytedance.bytewebview.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.multiwebview.TemplateWebViewCreator;
import com.bytedance.bytewebview.multiwebview.WebViewCreator;
import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.pool.SessionBase;
import com.bytedance.bytewebview.pool.TabSession;
import com.bytedance.bytewebview.pool.TabState;
import com.bytedance.bytewebview.pool.WebSession;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.services.apm.api.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreloadTaskManager2 {

    private static final String TAG = "PreloadTaskManagerNew";
    private static final String usageHint = "\u9884\u52a0\u8f7d\u524d\u8bf7\u8c03\u7528 ByteWebViewManager.getInstance().registerTemplateWebViewSetting(ByteTemplateDelegate.ITemplateWebViewCacheSetting\uff09\u4e3a\u8be5\u6a21\u7248\u8bbe\u7f6e\u6837\u5f0f";

    private PreloadListener preloadListener;
    private Context context;
    private WebViewCreator webViewFactory;
    /**
     * Starts true; while it is false, preloadById only queues ids and counts skips instead of
     * creating WebViews.
     */
    private boolean allowPreCreate = true;
    /**
     * True only for the duration of preloadTask, which runs inside synchronized preloadById;
     * another thread calling isPreloading waits for the lock, so only code called back during
     * creation on the same thread can see true.
     */
    private boolean preloading;
    /**
     * Number of preloadById calls turned away since pre-creation was last re-enabled;
     * setAllowPreCreate(true) resets it to 0.
     */
    private int preCreateSkipCount;

    /**
     * Session per id, either a WebSession (backed by a template or a TabState) or a TabSession;
     * unregisterPreloadTask and clearAll remove entries.
     */
    private final Map<String, SessionBase> preloadInfos = new HashMap<>();
    /**
     * Ids still waiting to be preloaded, in insertion order; setAllowPreCreate resumes with the
     * last one, and preloadById removes an id once its task has run.
     */
    private final List<String> preloadTaskIds = new ArrayList<>();
    /**
     * Lifecycle holder per template id; preloadTemplate and submitWebView only create or load a
     * WebView when the holder exists and is idle.
     */
    private final Map<String, WebViewHolder> snapshots = new HashMap<>();

    /**
     * Holder-class idiom: INSTANCE is built when getInstance first touches SingletonHolder, and
     * JVM class initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static final PreloadTaskManager2 INSTANCE = new PreloadTaskManager2();
    }

    public static PreloadTaskManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PreloadTaskManager2() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setWebViewFactory(WebViewCreator webViewFactory) {
        this.webViewFactory = webViewFactory;
    }

    public WebViewCreator getWebViewFactory() {
        return webViewFactory;
    }

    /**
     * Replaces any session for type with a TabState-backed WebSession, keeping the template of an
     * earlier WebSession so re-registering does not lose it. With preloadNow the WebView is
     * created at once; otherwise a fresh idle snapshot is stored, overwriting any earlier snapshot
     * for type.
     */
    public synchronized void registerPreloadWebView(String type, TabState webview, TemplateInfo templateInfo, WebViewCreator typeFactory, boolean preloadNow) {
        Logger2.info(TAG, "registerPreloadWebView type: " + type + " webview.size: " + (webview != null ? webview.position : -1) + " templateInfo: " + templateInfo + " preload: " + preloadNow);
        WebSession info = new WebSession(type, webview, templateInfo, typeFactory, null);
        SessionBase absPreloadInfo = preloadInfos.get(type);
        if (absPreloadInfo instanceof WebSession) {
            TemplateInfo template = ((WebSession) absPreloadInfo).getTemplate();
            if (template != null) {
                info.setTemplate(template);
            }
        }

        preloadInfos.put(type, info);

        // Skips a duplicate queue entry when the same type is registered again.
        if (!preloadTaskIds.contains(type)) {
            preloadTaskIds.add(type);
        }

        Logger2.info(TAG, "registerPreloadWebView registerMap.size: " + preloadInfos.size() + " preloastTaskList.size: " + preloadTaskIds.size());
        if (preloadNow) {
            preload(type);
        } else {
            snapshots.put(type, new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE)));
        }
    }

    /**
     * Registers a template session once per template id, using the snapshots map as the duplicate
     * check: a second call with the same id leaves the existing session, queue entry and snapshot
     * untouched, and the new callback is not stored. templateInfo must not be null because its id
     * is read first. No WebView is created here.
     */
    public synchronized void registerPreloadTemplate(TemplateInfo templateInfo, WebViewCreator typeFactory, TemplateCallback callback) {
        String id = templateInfo.getTemplateId();

        WebSession info = new WebSession(id, templateInfo, typeFactory, callback);

        if (!snapshots.containsKey(id)) {
            preloadInfos.put(id, info);
            preloadTaskIds.add(id);
            Logger2.info(TAG, "registerPreloadTemplate add task, id: " + id + " registerMap.size: " +
                    preloadInfos.size() + " preloadTaskList.size: " + preloadTaskIds.size());
            snapshots.put(id, new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE)));
        }
    }

    /**
     * Disabling only stores the flag. Re-enabling clears the skip counter and preloads just the
     * most recently queued id, leaving earlier ids queued. For example, with the queue [a, b], b
     * is preloaded and removed, leaving [a].
     */
    public synchronized void setAllowPreCreate(boolean allowPreCreate) {
        this.allowPreCreate = allowPreCreate;
        Logger2.info(TAG, "allow preCreate: " + allowPreCreate);
        if (this.allowPreCreate) {
            preCreateSkipCount = 0;
            if (preloadTaskIds.size() > 0) {
                preload(preloadTaskIds.get(preloadTaskIds.size() - 1));
            }
        }
    }

    public synchronized void preload(String id) {
        preloadById(id, null, null);
    }

    public synchronized void preloadById(String id, Bundle savedState, TemplateCallback callback) {
        // Without a Context the call returns without queueing the id or counting a skip.
        if (context == null) {
            return;
        }

        // While disallowed, the id is queued at most once so that setAllowPreCreate(true) can pick
        // it up later.
        if (!allowPreCreate) {
            preCreateSkipCount++;
            if (!preloadTaskIds.contains(id)) {
                preloadTaskIds.add(id);
            }
            Logger2.info(TAG, "preload return allowCreate false. ");
            return;
        }

        // An id with no session yields null here, which preloadTask logs and ignores; the id is
        // still removed from the queue below.
        SessionBase info = preloadInfos.get(id);
        preloadTask(id, info, savedState, callback);
        preloadTaskIds.remove(id);
        Logger2.info(TAG, "preload, currentPreloadId: " + id + " registerMap.size: " + preloadInfos.size() + " preloadTaskList.size: " + preloadTaskIds.size());
    }

    /**
     * Dispatches on the session kind. A WebSession with a template takes the snapshot-managed
     * template path. A WebSession without one, and a TabSession, only grow their TabState WebView
     * list. Anything else, including null, is reported and skipped.
     */
    private void preloadTask(String id, SessionBase info, Bundle savedState, TemplateCallback callback) {
        preloading = true;

        if (info instanceof WebSession && ((WebSession) info).getTemplate() != null) {
            Logger2.info(TAG, "start preload template, type: " + id);
            preloadTemplate(id);
        } else if (info instanceof WebSession && ((WebSession) info).getTemplate() == null) {
            Logger2.info(TAG, "start preload webview template, type: " + id);
            WebSession templatePreloadInfo = (WebSession) info;
            TabState typeInfo = templatePreloadInfo.getTabState();
            if (typeInfo != null) {
                createWebView(typeInfo, id, savedState, callback);
            } else {
                Logger2.error(TAG, "start preload webview template, typeInfo = null");
            }
        } else if (info instanceof TabSession) {
            ALog.report("start preload webview, type: " + id);
            Logger2.info(TAG, "start preload webview, type: " + id);
            TabSession webViewPreloadInfo = (TabSession) info;
            TabState typeInfo = webViewPreloadInfo.getTabState();

            createWebView(typeInfo, id, savedState, callback);
        } else {
            ALog.report("start preload webview, type: " + id + " task: " + info);
            Logger2.error(TAG, "start preload webview, type: " + id + " task: " + info);
        }
        preloading = false;
    }

    private void createWebView(TabState typeInfo, String id, Bundle savedState, TemplateCallback callback) {
        Logger2.info(TAG, "createWebViewFromTypeInfo");
        // Adds at most one WebView per call, and only while the list holds fewer than position
        // entries. For example, position 2 with one WebView adds a second, and a further call adds
        // none.
        if (typeInfo.webViews.size() < typeInfo.position) {
            WebView webView;
            WebViewCreator factory = typeInfo.config;
            // A TemplateWebViewCreator receives the id, the saved state and the callback; any
            // other creator only gets the Context.
            if (factory instanceof TemplateWebViewCreator) {
                Logger2.info(TAG, "createWebViewFromTypeInfo new");
                webView = ((TemplateWebViewCreator) factory).createTemplateWebView(context, id, true, savedState, callback);
            } else {
                ALog.report("createWebViewFromTypeInfo old, type: " + id);
                Logger2.error(TAG, "createWebViewFromTypeInfo old");
                webView = factory.createWebView(context, true);
            }
            typeInfo.webViews.add(webView);
        }
    }

    public synchronized boolean isPreloading() {
        return preloading;
    }

    public synchronized int getPreCreateSkipCount() {
        return preCreateSkipCount;
    }

    /**
     * Checks the session, its template and its snapshot in turn and returns at the first missing
     * piece. The snapshot must already have been stored by registerPreloadTemplate or
     * registerPreloadWebView.
     */
    private void preloadTemplate(String id) {
        SessionBase absPreloadInfo = getPreloadTask(id);
        if (absPreloadInfo == null) {
            Logger2.warn(TAG, "#preloadTemplate task == null");
            return;
        }

        if (!(absPreloadInfo instanceof WebSession)) {
            Logger2.warn(TAG, "#absPreloadInfo instance not TemplatePreloadInfo");
            return;
        }

        WebSession info = (WebSession) absPreloadInfo;

        TemplateInfo templateInfo = info.getTemplate();
        if (templateInfo == null) {
            TemplateBridge.logInfo(TAG, "TemplateInfo is null");
            return;
        }

        WebViewHolder snapshot = getTemplateSnapshot(id);
        if (snapshot == null) {
            TemplateBridge.logInfo(TAG, "can not create a new WebView");
            return;
        }

        // A snapshot reporting isReset is reused: its timings are zeroed and it is marked LOADED
        // without creating or loading a WebView. The zero created time later makes
        // reportLoadFinish flag the WebView as reused.
        if (snapshot.isReset()) {
            resetSnapshotStats(snapshot);
            snapshot.setState(WebViewState.LOADED);
            TemplateBridge.logInfo(TAG, "submitWhenIsNotCreating: reuse WebView for " + id);
            return;
        }

        // Only an IDLE snapshot proceeds. Marking it CREATING before creation makes a second call
        // for the same id return here instead of creating another WebView.
        if (!snapshot.isIdle()) {
            return;
        }
        snapshot.setState(WebViewState.CREATING);

        // Saved state comes from the session's TabState when there is one; otherwise the WebView
        // is created without it.
        Bundle savedState = null;
        if (info.getTabState() != null) {
            savedState = info.getTabState().savedState;
        }
        if (!(info.getConfig() instanceof TemplateWebViewCreator)) {
            TemplateBridge.logInfo(TAG, "task not instanceof IWebViewTypeFactory");
            ALog.report("task not instanceof IWebViewTypeFactory: " + info + " type: " + id);
            return;
        }
        WebViewCreator config = info.getConfig();
        // The session's getFactory() value is passed as the creation callback.
        WebView webView = ((TemplateWebViewCreator) config).createTemplateWebView(context, id, true, savedState, info.getFactory());

        loadWebViewContent(templateInfo, webView, snapshot);
    }

    /**
     * Feeds an externally created WebView through the same checks and state steps as
     * preloadTemplate, so a snapshot that is reset or not idle leaves webView unused.
     */
    public void submitWebView(String templateId, WebView webView) {
        SessionBase absPreloadInfo = preloadInfos.get(templateId);
        if (!(absPreloadInfo instanceof WebSession)) {
            TemplateBridge.logInfo(TAG, "absPreloadInfo instanceof TemplatePreloadInfo: " + (absPreloadInfo instanceof WebSession));
            return;
        }

        TemplateInfo templateInfo = ((WebSession) absPreloadInfo).getTemplate();
        if (templateInfo == null) {
            TemplateBridge.logInfo(TAG, "templateInfo null");
            return;
        }

        WebViewHolder snapshot = getTemplateSnapshot(templateId);
        if (snapshot == null) {
            TemplateBridge.logInfo(TAG, "can not create a new WebView");
            return;
        }

        if (snapshot.isReset()) {
            resetSnapshotStats(snapshot);
            snapshot.setState(WebViewState.LOADED);
            TemplateBridge.logInfo(TAG, "submitWhenIsNotCreating: reuse WebView for " + templateId);
            return;
        }

        if (!snapshot.isIdle()) {
            return;
        }

        snapshot.setState(WebViewState.CREATING);

        loadWebViewContent(templateInfo, webView, snapshot);
    }

    /**
     * Moves the snapshot back to IDLE on failure, or through CREATED to LOADING on success, and
     * starts the template load. The LOADING state is what the load-finish bridge call checks
     * before marking the snapshot LOADED.
     */
    private void loadWebViewContent(TemplateInfo templateInfo, WebView webView, WebViewHolder snapshot) {
        TemplateBridge.logInfo(TAG, "loadUrlOrData a webView");

        SnapshotStats stateHolder = snapshot.getStateHolder();
        // The start time is recorded before the WebView checks, so it is set even when creation
        // failed; reportLoadFinish measures load time from it.
        stateHolder.setStartTime(System.currentTimeMillis());

        // A null WebView returns the snapshot to IDLE so a later preload can retry.
        if (webView == null) {
            snapshot.setState(WebViewState.IDLE);
            Logger2.warn(TAG, "#loadUrlOrData: IWebViewFactory \u521b\u5efa\u51fa\u7684WebView\u4e3anull");
            return;
        }

        // A WebView without settings is destroyed before it could be stored, and the snapshot goes
        // back to IDLE.
        if (webView.getSettings() == null) {
            webView.destroy();
            snapshot.setState(WebViewState.IDLE);
            TemplateBridge.logError(TAG, "loadUrlOrData: webView.getSettings() == null");
            return;
        }

        snapshot.setWebView(webView);

        // The listener receives the WebView before JavaScript and the bridge are set up on it.
        if (preloadListener != null) {
            preloadListener.onWebViewReady(templateInfo.getTemplateId(), webView);
        }

        snapshot.setState(WebViewState.CREATED);
        webView.getSettings().setJavaScriptEnabled(true);
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
        // A fixed user-agent string is set only when the WebView reports an empty one.
        if (TextUtils.isEmpty(webView.getSettings().getUserAgentString())) {
            webView.getSettings()
                    .setUserAgentString("Mozilla/5.0 (Linux; Android 9; MIX 3 Build/PKQ1.180729.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.91 Mobile Safari/537.36 JsSdk/2 NewsArticle/7.0.4 NetType/wifi");
        }

        // A nonzero created time marks a freshly created WebView; resetSnapshotStats zeros it, and
        // reportLoadFinish reads zero as reuse.
        stateHolder.setCreatedTime(System.currentTimeMillis());

        TemplateMonitorUtil.reportTemplatePreload(templateInfo, 0);

        // LOADING is set before the load call, so a finish call coming back from the page finds
        // the snapshot loading.
        snapshot.setState(WebViewState.LOADING);
        // Inline template HTML is loaded as UTF-8 text. When a cache key is set, it serves as both
        // the base URL and the history URL. Without inline HTML, the template URL is loaded.
        if (templateInfo.isTemplateStrSet()) {
            TemplateBridge.logInfo(TAG, "templateStr: " + templateInfo.getTemplateStr());
            if (TextUtils.isEmpty(templateInfo.getTemplateCacheKey())) {
                webView.loadData(templateInfo.getTemplateStr(), "text/html", "utf-8");
            } else {
                webView.loadDataWithBaseURL(templateInfo.getTemplateCacheKey(), templateInfo.getTemplateStr(), "text/html", "utf-8", templateInfo.getTemplateCacheKey());
            }
        } else {
            webView.loadUrl(templateInfo.getTemplateUrl());
        }
    }

    /**
     * Zeros the start, created and end times; a zero created time is what reportLoadFinish reports
     * as template_webview_reuse.
     */
    private void resetSnapshotStats(WebViewHolder snapshot) {
        SnapshotStats stateHolder = snapshot.getStateHolder();
        stateHolder.setStartTime(0L);
        stateHolder.setCreatedTime(0L);
        stateHolder.setEndTime(0L);
    }

    /**
     * Walks the whole queue and, for each queued session whose template id equals id, drops the
     * queue entry, its snapshot and the template cache held by MultiTemplateManager. Snapshots and
     * caches are touched only for ids still in the queue. The session for id is removed from
     * preloadInfos afterwards, even when it was not queued.
     */
    public synchronized void unregisterPreloadTask(String id) {
        Logger2.debug(TAG, "unregisterPreloadTask, id: " + id);

        for (Iterator<String> iterator = preloadTaskIds.iterator(); iterator.hasNext(); ) {
            String preloadId = iterator.next();
            SessionBase info = preloadInfos.get(preloadId);
            if (info instanceof WebSession) {
                TemplateInfo template = ((WebSession) info).getTemplate();
                if (template != null && template.getTemplateId().equals(id)) {
                    iterator.remove();

                    snapshots.remove(template.getTemplateId());
                    MultiTemplateManager.getInstance().releaseCache(template.getTemplateId());
                }
            }

            if (info instanceof TabSession) {
                iterator.remove();
            }
        }
        preloadInfos.remove(id);
    }

    public synchronized SessionBase getPreloadTask(String id) {
        Logger2.debug(TAG, "getPreloadTask, id: " + id);
        // Null or empty ids return null without a map lookup.
        if (TextUtils.isEmpty(id)) {
            TemplateBridge.logInfo(TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }
        return preloadInfos.get(id);
    }

    /**
     * Returns a template only for WebSession entries; TabSession entries and unknown ids give
     * null.
     */
    public synchronized TemplateInfo getTemplateInfo(String id) {
        Logger2.debug(TAG, "getTemplateInfo, id: " + id);

        if (TextUtils.isEmpty(id)) {
            TemplateBridge.logInfo(TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }

        SessionBase absPreloadInfo = getPreloadTask(id);

        if (absPreloadInfo instanceof WebSession) {
            WebSession info = (WebSession) absPreloadInfo;
            return info.getTemplate();
        }

        return null;
    }

    public synchronized WebViewHolder getTemplateSnapshot(String id) {
        Logger2.debug(TAG, "getTemplateSnapshot, id: " + id);

        if (TextUtils.isEmpty(id)) {
            TemplateBridge.logInfo(TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }

        return snapshots.get(id);
    }

    /**
     * Stores or replaces the holder for id and returns the holder it replaced, or null if there
     * was none.
     */
    public synchronized WebViewHolder putTemplateSnapshot(String id, WebViewHolder snapshot) {
        Logger2.debug(TAG, "getTemplateSnapshot, id: " + id + " newSnapshot: " + snapshot);
        return snapshots.put(id, snapshot);
    }

    /**
     * Calls release on the holder but keeps it in the map, so getTemplateSnapshot still returns it
     * afterwards.
     */
    public synchronized void releaseSnapshot(String id) {
        Logger2.debug(TAG, "releaseSnapshot, id: " + id);
        WebViewHolder webViewState = snapshots.get(id);
        if (webViewState != null) {
            webViewState.release();
        }
    }

    public void setPreloadListener(PreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    /**
     * Empties the sessions, the queue and the snapshots; context, factory, listener, allow flag,
     * preloading flag and skip count are kept.
     */
    public synchronized void clearAll() {
        preloadInfos.clear();
        preloadTaskIds.clear();
        snapshots.clear();
    }

    /**
     * Called from loadWebViewContent with the template id and the new WebView once it has passed
     * the null and settings checks.
     */
    public interface PreloadListener {
        void onWebViewReady(String type, WebView preWebView);
    }

}
