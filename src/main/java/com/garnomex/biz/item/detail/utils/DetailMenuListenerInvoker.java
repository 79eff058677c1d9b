/*
 * Around-advice closure that, when run, calls DetailMenuListener.toggleFavor with the listener at
 * state index 0 and the join point at index 1, then returns null.
 */
package com.garnomex.biz.item.detail.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DetailMenuListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DetailMenuListenerInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // A patch proxy that reports support cuts the call short, and its result is returned in
        // place of the null.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 7012);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        Object[] closureState = state;
        DetailMenuListener.toggleFavor((DetailMenuListener) closureState[0], (org.aspectj.lang.JoinPoint) closureState[1]);
        return null;
    }
}
