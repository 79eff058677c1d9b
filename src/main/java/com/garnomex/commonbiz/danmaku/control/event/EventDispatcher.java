/*
 * Routes an event to a handler chosen by the event's exact runtime class, and builds a new handler
 * around the given view on every call. Two event classes are registered. An event of any other
 * class, including a subclass of a registered one, is ignored and its result is left untouched.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class EventDispatcher {
    public static ChangeQuickRedirect patchRedirect;
    private static Map<Class<? extends Event2>, Class<? extends EventHandler>> handlers = new HashMap<>();

    static {
        handlers.put(ShowDanmakuEvent.class, ShowDanmakuEventHandler.class);
        handlers.put(StyleEvent.class, StyleEventHandler.class);
    }

    public static <T extends Event2> void dispatch(T event, DanmakuViewHost danmakuView) {
        if (PatchProxy.proxy(new Object[]{event, danmakuView}, null, patchRedirect, true, 18128).isSupported) {
            return;
        }

        try {
            Class<? extends EventHandler> handlerClass = handlers.get(event.getClass());
            if (handlerClass != null) {
                // Reflection needs a public constructor that takes a DanmakuViewHost. A handler
                // class without one fails here.
                EventHandler handler = handlerClass.getConstructor(DanmakuViewHost.class)
                        .newInstance(danmakuView);
                handler.handle(event);
            }
        } catch (Exception e) {
            // Any Exception from construction or from handle is turned into a failure result on
            // the event.
            event.setResult(new Event2.Result2(e));
        }
    }
}
