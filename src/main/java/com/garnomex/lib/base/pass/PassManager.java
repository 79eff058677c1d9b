/*
 * Keeps one static map from event type to handler and routes checkpoint events through it.
 * register stores a handler and replaces any earlier one for the same type. dispatch looks the
 * handler up and returns its verdict. The event passes when no handler is registered or when the
 * handler throws.
 */
package com.garnomex.lib.base.pass;

import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

/**
 * 检查点管理
 */
public class PassManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every caller in the process; keyed by the event type string named in a Checkpoint
     * annotation.
     */
    private static HashMap<String, PassHandler> handlers = new HashMap<>();

    public static void register(String eventType, PassHandler handler) {
        // When PatchProxy reports the call as supported, it returns early and the map is left
        // untouched.
        if (PatchProxy.proxy(new Object[]{eventType, handler}, null, changeQuickRedirect, true, 23037).isSupported) {
            return;
        }
        handlers.put(eventType, handler);
    }

    public static boolean dispatch(String eventType, String position, String action, String[] args, PassHandler.Callback2 callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eventType, position, action, args, callback}, null,
                changeQuickRedirect, true, 23038);
        if (result.isSupported) {
            // A supported proxy call supplies the verdict directly, so no handler is consulted.
            return (Boolean) result.result;
        }
        PassHandler handler = handlers.get(eventType);
        if (handler == null) {
            // 没有找到相应的处理，放行
            return true;
        }
        if (App.debug()) {
            Logger.i("PASS", "pass " + handler);
        }

        //处理异常设为true
        try {
            // The callback is handed to the handler unchanged, including null for unforced and
            // synchronous checks.
            return handler.handle(position, action, args, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

}
