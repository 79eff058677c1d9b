/*
 * Intercepts page URLs with the bytedance scheme and passes each one to the handler registered
 * under the URL host, such as log_event or dispatch_message. It creates one bridge manager, shares
 * it with a JsbFrontendFuncHandler that it exposes to handlers, and forwards host lifecycle
 * callbacks to that handler. Method handlers can be added or removed by name at run time.
 */
package com.ss.android.adlpwebview.jsb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.host.DispatchMessageHandler;
import com.ss.android.adlpwebview.jsb.host.JsbHandler;
import com.ss.android.adlpwebview.jsb.host.LogEventHandler;
import com.ss.android.adlpwebview.jsb.host.LogEventV3Handler;
import com.ss.android.adlpwebview.jsb.host.PrivateHostHandler;
import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.web.LifecycleListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsbHostMethodHandler implements LifecycleListener {

    public static final String SCHEME = "bytedance";

    private static final String TAG = "JsbHostMethodHandler";

    private static final String LOG_EVENT = "log_event";
    private static final String LOG_EVENT_V3 = "log_event_v3";
    private static final String DISPATCH_MESSAGE = "dispatch_message";
    private static final String PRIVATE_HOST = "private";

    private final Context appContext;

    private final com.bytedance.article.common.jsbridge.JsBridgeManager bridge;

    private final WebView webView;

    /**
     * Keyed by URL host; filled by registerMethods in the constructor and changed later by
     * addMethods and removeMethods.
     */
    private final Map<String, JsbHandler> methodHandlers;

    private final JsbFrontendFuncHandler frontendHandler;

    public JsbHostMethodHandler(Context context, WebView webView) {
        this.appContext = context.getApplicationContext();
        this.bridge = new com.bytedance.article.common.jsbridge.JsBridgeManager();
        this.webView = webView;
        this.methodHandlers = new HashMap<>();
        registerMethods();
        // Built after registerMethods and given the same bridge, so JS objects added through
        // addJsObject go to the bridge that the frontend handler uses.
        this.frontendHandler = new JsbFrontendFuncHandler(webView, bridge);
    }

    private void registerMethods() {
        methodHandlers.put(LOG_EVENT, new LogEventHandler());
        methodHandlers.put(LOG_EVENT_V3, new LogEventV3Handler());
        methodHandlers.put(DISPATCH_MESSAGE, new DispatchMessageHandler());
        methodHandlers.put(PRIVATE_HOST, new PrivateHostHandler());
    }

    /**
     * Same-named entries are replaced; null or empty maps are ignored.
     */
    public void addMethods(Map<String, JsbHandler> map) {
        if (map != null && !map.isEmpty()) {
            methodHandlers.putAll(map);
        }
    }

    public void removeMethods(Set<String> set) {
        if (set != null && !set.isEmpty()) {
            for (String name : set) {
                methodHandlers.remove(name);
            }
        }
    }

    public boolean handleUrl(final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        final Uri uri;
        try {
            uri = Uri.parse(s);
        } catch (Exception e) {
            AdLpEvents.reportLogError(TAG, "handleUrl", e);
            return false;
        }
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        // A host registered with a null value still returns true here, even though dispatchUri
        // only logs it.
        if (!methodHandlers.containsKey(uri.getHost())) {
            return false;
        }
        dispatchUri(uri);
        return true;
    }

    private boolean dispatchUri(Uri uri) {
        final JsbHandler handler = methodHandlers.get(uri.getHost());
        if (handler != null) {
            handler.handle(this, webView, uri);
            return true;
        } else {
            AdLpEvents.reportLogEvent(TAG, "has no host method: " + uri);
        }
        return false;
    }

    public JsbFrontendFuncHandler getFrontendHandler() {
        return frontendHandler;
    }

    public void addJsObject(Object o) {
        bridge.addJsObject(o);
    }

    public void removeJsObject(Object o) {
        bridge.removeJsObject(o);
    }

    /**
     * Each lifecycle callback only forwards to the frontend handler, where only the download
     * controller acts on it.
     */
    @Override
    public void onHostStop() {
        if (frontendHandler != null) {
            frontendHandler.onHostStop();
        }
    }

    @Override
    public void onHostResume(Activity activity) {
        if (frontendHandler != null) {
            frontendHandler.onHostResume(activity);
        }
    }

    @Override
    public void onHostPause(boolean isFinishing) {
        if (frontendHandler != null) {
            frontendHandler.onHostPause(isFinishing);
        }
    }

    @Override
    public void onHostDestroy() {
        if (frontendHandler != null) {
            frontendHandler.onHostDestroy();
        }
    }
}
