/*
 * Hands out fresh type ids. newVT pre-increments a shared static counter, so its first call
 * returns 1000001. newAT draws from the same counter ListAction uses for its built-in action
 * types.
 */
package com.garnomex.lib.list;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LibList {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int vt = 1000000;

    public static int newVT() {
        return ++vt;
    }

    public static int newAT() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23706);
        return proxy.isSupported ? (int) proxy.result : ListAction.ACTION_TYPE_GENERATOR.incrementAndGet();
    }
}
