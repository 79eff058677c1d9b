/*
 * Registers a fixed list of three page event names with the JS bridge manager, each with the
 * argument "public".
 */
package com.garnomex.biz.web.bridge;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.js.JsBridgeManager;

import java.util.ArrayList;
import java.util.List;

public class JsEventRegistrar {
    public static ChangeQuickRedirect adapter;

    public static void registerEvents() {
        if(PatchProxy.proxy(new Object[0], null, adapter, true, 16704).isSupported) {
            return;
        }

        // getEventNames builds a new list on every call, so a second call passes the same three
        // names to the manager again.
        for (String event : getEventNames()) {
            JsBridgeManager.INSTANCE.registerJsEvent(event, "public");
        }
    }

    /**
     * Returns a new mutable list on each call, so callers can change it without affecting later
     * calls.
     */
    static List<String> getEventNames(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, adapter, true, 16705);
        if(result.isSupported) {
            return (List) result.result;
        }
        
        List<String> eventNames = new ArrayList<>();
        eventNames.add("app.onShare");
        eventNames.add("view.onPageVisible");
        eventNames.add("view.onPageInvisible");
        return eventNames;
    }
}
