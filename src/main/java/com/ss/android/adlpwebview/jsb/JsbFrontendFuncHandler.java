/*
 * Takes front-end bridge calls from a page, queues each one on the main thread, and routes it
 * either to a built-in function object or to the bridge manager, answering through a
 * FrontendFuncResult. Function names live in three tables (native, activity and default). Each
 * table is filled first with built-in objects and then with names the bridge collects, which are
 * stored with null values so that they fall through to the bridge. A call is checked for a known
 * name, then for permission by page URL, and is then looked up in the order native, activity,
 * default. A lazily built download controller is shared with the functions and follows the host
 * lifecycle callbacks.
 */
package com.ss.android.adlpwebview.jsb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.frontend.AppInfoFunc;
import com.ss.android.adlpwebview.jsb.frontend.CancelDownloadAppAdFunc;
import com.ss.android.adlpwebview.jsb.frontend.CloseFunc;
import com.ss.android.adlpwebview.jsb.frontend.ConfigFunc;
import com.ss.android.adlpwebview.jsb.frontend.CopyToClipboardFunc;
import com.ss.android.adlpwebview.jsb.frontend.DownloadAppAdFunc;
import com.ss.android.adlpwebview.jsb.frontend.GalleryFunc;
import com.ss.android.adlpwebview.jsb.frontend.GetAddressFunc;
import com.ss.android.adlpwebview.jsb.frontend.IsAppInstalledFunc;
import com.ss.android.adlpwebview.jsb.frontend.JsbFrontendFunc;
import com.ss.android.adlpwebview.jsb.frontend.OpenFunc;
import com.ss.android.adlpwebview.jsb.frontend.OpenThirdAppFunc;
import com.ss.android.adlpwebview.jsb.frontend.PayFunc;
import com.ss.android.adlpwebview.jsb.frontend.ShareFunc;
import com.ss.android.adlpwebview.jsb.frontend.SubscribeAppAdFunc;
import com.ss.android.adlpwebview.jsb.frontend.ToastFunc;
import com.ss.android.adlpwebview.jsb.frontend.UnsubscribeAppAdFunc;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncMessage;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;
import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.utils.DomainWhitelist;
import com.ss.android.adlpwebview.utils.HostConfigManager;
import com.ss.android.adlpwebview.web.LifecycleListener;
import com.ss.android.adwebview.download.DownloadController;
import com.ss.android.adwebview.download.DownloadEventListener;
import com.ss.android.downloadlib.addownload.AppDownloadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsbFrontendFuncHandler extends Handler implements LifecycleListener {

    public static final String CONFIG = "config";
    public static final String APP_INFO = "appInfo";
    public static final String CLOSE = "close";
    public static final String GALLERY = "gallery";
    public static final String AD_INFO = "adInfo";
    public static final String TOAST = "toast";
    public static final String DOWNLOAD_APP_AD = "download_app_ad";
    public static final String CANCEL_DOWNLOAD_APP_AD = "cancel_download_app_ad";
    public static final String SUBSCRIBE_APP_AD = "subscribe_app_ad";
    public static final String UNSUBSCRIBE_APP_AD = "unsubscribe_app_ad";
    public static final String COPY_TO_CLIPBOARD = "copyToClipboard";
    public static final String OPEN_THIRD_APP = "openThirdApp";
    public static final String OPEN = "open";
    public static final String SHARE = "share";
    public static final String IS_APP_INSTALLED = "isAppInstalled";
    public static final String GET_ADDRESS = "getAddress";
    public static final String PAY = "pay";

    private final WebView webView;

    private final com.bytedance.article.common.jsbridge.JsBridgeManager jsBridge;

    /**
     * Names in this table pass hasPermission only on whitelisted pages, unless the same name is
     * also in the default table, or in the activity table and listed by the page's host config.
     */
    private final Map<String, JsbFrontendFunc> nativeHandlers;

    /**
     * Names that a non-whitelisted page may call only when the host config for its URL lists them.
     */
    private final Map<String, JsbFrontendFunc> activityHandlers;

    /**
     * Names that any page may call, whatever its URL.
     */
    private final Map<String, JsbFrontendFunc> defaultHandlers;

    private static final String TAG = "JsbFrontendFuncHandler";

    /**
     * Created by the first getDownloadController call and null until then; the lifecycle callbacks
     * skip it while it is null.
     */
    private DownloadController downloadController;

    /**
     * Must run before the bridge names are added in initHandlers, so that a collected name with
     * the same key replaces the built-in object here with null.
     */
    private void registerHandlers() {
        defaultHandlers.put(CONFIG, new ConfigFunc());
        defaultHandlers.put(APP_INFO, new AppInfoFunc());
        defaultHandlers.put(CLOSE, new CloseFunc());
        defaultHandlers.put(GALLERY, new GalleryFunc());
        defaultHandlers.put(TOAST, new ToastFunc());
        defaultHandlers.put(DOWNLOAD_APP_AD, new DownloadAppAdFunc());
        defaultHandlers.put(CANCEL_DOWNLOAD_APP_AD, new CancelDownloadAppAdFunc());
        defaultHandlers.put(SUBSCRIBE_APP_AD, new SubscribeAppAdFunc());
        defaultHandlers.put(UNSUBSCRIBE_APP_AD, new UnsubscribeAppAdFunc());

        activityHandlers.put(COPY_TO_CLIPBOARD, new CopyToClipboardFunc());
        activityHandlers.put(OPEN_THIRD_APP, new OpenThirdAppFunc());
        activityHandlers.put(SHARE, new ShareFunc());
        activityHandlers.put(OPEN, new OpenFunc());

        nativeHandlers.put(IS_APP_INSTALLED, new IsAppInstalledFunc());
        nativeHandlers.put(PAY, new PayFunc());
        nativeHandlers.put(GET_ADDRESS, new GetAddressFunc());
    }

    private void initHandlers() {
        registerHandlers();
        final List<String> nativeList = new ArrayList<>();
        final List<String> activityList = new ArrayList<>();
        final List<String> defaultList = new ArrayList<>();
        // The bridge fills the three lists; a reported name overwrites any built-in entry with the
        // same key in that table.
        jsBridge.collectNativeFuncs(nativeList);
        jsBridge.collectActivityFuncs(activityList);
        jsBridge.collectDefaultFuncs(defaultList);
        // null entries are served by the bridge itself
        if (!nativeList.isEmpty()) {
            for (String name : nativeList) {
                nativeHandlers.put(name, null);
            }
        }
        if (!activityList.isEmpty()) {
            for (String name : activityList) {
                activityHandlers.put(name, null);
            }
        }
        if (!defaultList.isEmpty()) {
            for (String name : defaultList) {
                defaultHandlers.put(name, null);
            }
        }
    }

    public JsbFrontendFuncHandler(WebView webView, com.bytedance.article.common.jsbridge.JsBridgeManager bridge) {
        // Binding to the main looper makes handleMessage, and so every function call and result
        // send, run on the UI thread, where WebView calls must be made.
        super(Looper.getMainLooper());
        this.webView = webView;
        this.jsBridge = bridge;
        this.nativeHandlers = new HashMap<>();
        this.activityHandlers = new HashMap<>();
        this.defaultHandlers = new HashMap<>();
        initHandlers();
    }

    /**
     * Entries replace same-named ones, and a null value routes that name to the bridge; null or
     * empty maps are skipped.
     */
    public void addHandlers(
            Map<String, JsbFrontendFunc> nativeMap,
            Map<String, JsbFrontendFunc> activityMap,
            Map<String, JsbFrontendFunc> defaultMap) {
        if (nativeMap != null && !nativeMap.isEmpty()) {
            nativeHandlers.putAll(nativeMap);
        }
        if (activityMap != null && !activityMap.isEmpty()) {
            activityHandlers.putAll(activityMap);
        }
        if (defaultMap != null && !defaultMap.isEmpty()) {
            defaultHandlers.putAll(defaultMap);
        }
    }

    /**
     * A removed name answers JSB_NO_HANDLER on later calls unless it is still in another table.
     */
    public void removeHandlers(Set<String> nativeSet, Set<String> activitySet, Set<String> defaultSet) {
        if (nativeSet != null && !nativeSet.isEmpty()) {
            for (String name : nativeSet) {
                nativeHandlers.remove(name);
            }
        }
        if (activitySet != null && !activitySet.isEmpty()) {
            for (String name : activitySet) {
                activityHandlers.remove(name);
            }
        }
        if (defaultSet != null && !defaultSet.isEmpty()) {
            for (String name : defaultSet) {
                defaultHandlers.remove(name);
            }
        }
    }

    /**
     * Each entry becomes its own Message posted to this handler, so the calls run later, one at a
     * time, in list order, whatever thread enqueues them.
     */
    public void enqueueFrontendFuncs(List<FrontendFuncMessage> list) {
        for (FrontendFuncMessage message : list) {
            final Message msg = Message.obtain(this);
            msg.obj = message;
            msg.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message reaching this handler must carry a FrontendFuncMessage; anything else
        // throws on the main thread.
        if (!(msg.obj instanceof FrontendFuncMessage)) {
            throw new IllegalStateException("only FrontendFuncMessage: " + msg.obj);
        }
        final FrontendFuncMessage message = (FrontendFuncMessage) msg.obj;
        // Only type "call" with a non-empty func name is dispatched; anything else is logged and
        // gets no reply.
        if ("call".equals(message.type) && !TextUtils.isEmpty(message.func)) {
            dispatchCall(message);
        } else {
            AdLpEvents.reportLogEvent(TAG, "error call: " + msg.obj);
        }
    }

    private void dispatchCall(FrontendFuncMessage msg) {
        // The result carries the page's callbackId so that the page can match the reply to its
        // request.
        final FrontendFuncResult msgHandler = new FrontendFuncResult(msg.callbackId);
        // Existence is checked before permission, so an unknown name reports JSB_NO_HANDLER even
        // on a page that is allowed nothing.
        if (!hasHandler(msg.func)) {
            msgHandler.setCode("JSB_NO_HANDLER");
            msgHandler.send(webView);
            return;
        }
        if (!hasPermission(msg.func)) {
            msgHandler.setCode("JSB_NO_PERMISSION");
            msgHandler.send(webView);
            return;
        }
        // A null value, as stored for bridge names, falls through to the next table; for example,
        // a name stored as null in native but with an object in activity is served by that object.
        JsbFrontendFunc func = nativeHandlers.get(msg.func);
        if (func == null) {
            func = activityHandlers.get(msg.func);
        }
        if (func == null) {
            func = defaultHandlers.get(msg.func);
        }
        // With no object in any table, the bridge handles the call and writes into the result's
        // data; the result is sent here only when handleCall returns true.
        if (func == null) {
            if (jsBridge.handleCall(msg.func, msg.params, msg.callbackId, msgHandler.getData())) {
                msgHandler.send(webView);
            }
        } else {
            // The function gets this handler, which gives it access to getDownloadController,
            // together with the result object; this method does not send the result on this path.
            func.handle(this, webView, msg.params, msgHandler);
        }
    }

    private boolean hasHandler(String method) {
        return nativeHandlers.containsKey(method) || activityHandlers.containsKey(method)
                || defaultHandlers.containsKey(method);
    }

    // Whitelisted pages may call anything; default funcs are open to all pages,
    // activity funcs only where the page's host config lists them.
    private boolean hasPermission(String method) {
        // Example: on a non-whitelisted page whose host config lists "share", share passes, but
        // pay is refused because it is only in the native table.
        final String url = webView.getUrl();
        if (DomainWhitelist.isWhitelisted(url)) {
            return true;
        }
        if (defaultHandlers.containsKey(method)) {
            return true;
        }
        final HostConfigManager.HostConfig hostConfig = HostConfigManager.getConfig(url);
        // A URL with no host config is refused everything outside the default table.
        return hostConfig != null && hostConfig.callList.contains(method) && activityHandlers.containsKey(method);
    }

    /**
     * Only activity and default names are returned, so native names are not offered; a name in
     * both tables appears twice.
     */
    public List<String> getAllowedNames() {
        List<String> result = new ArrayList<>();
        result.addAll(activityHandlers.keySet());
        result.addAll(defaultHandlers.keySet());
        return result;
    }

    public DownloadController getDownloadController(Context context) {
        if (downloadController == null) {
            // AppDownloadConfig is initialized with the WebView's context just before the single
            // creation, after which the same controller is reused; its events are forwarded to the
            // page through sendEventToJs.
            AppDownloadConfig.init(webView.getContext());
            downloadController = DownloadController.create(new DownloadEventListener() {
                @Override
                public void onEvent(String eventName, JSONObject jsonObject) {
                    JsbSendHelper.sendEventToJs(webView, eventName, jsonObject);
                }
            });
        }
        return downloadController;
    }

    @Override
    public void onHostResume(Activity activity) {
        if (downloadController != null) {
            // Passes the WebView's context, or null when there is no WebView.
            downloadController.onResume(webView != null ? webView.getContext() : null);
        }
    }

    @Override
    public void onHostPause(boolean isFinishing) {
        if (downloadController != null) {
            downloadController.onPause();
        }
    }

    @Override
    public void onHostStop() {
    }

    @Override
    public void onHostDestroy() {
        if (downloadController != null) {
            downloadController.onDestroy();
        }
    }
}
