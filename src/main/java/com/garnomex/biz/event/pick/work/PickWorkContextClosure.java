/*
 * An AspectJ around closure for the static woven start body of PickWorkDetailActivity. It has no
 * receiver, so its state array has three slots: a Context, the id boxed as a Long, and the join
 * point. The args passed to run are only forwarded to the hotfix proxy.
 */
package com.garnomex.biz.event.pick.work;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/* Around closure that runs the woven static body taking a context and an id. */
public class PickWorkContextClosure extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PickWorkContextClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 4828);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // Slot order must match the casts here. For example, a state of {context, Long 7, jp}
        // calls wovenStartBody(context, 7L, jp).
        PickWorkDetailActivity.wovenStartBody((Context) state[0], Conversions.longValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
