/*
 * An AspectJ around closure created by EventDeepLinkHandler.startPublishPick, whose run forwards
 * the stored state to the static doPublishPick. Slot 0 holds the handler, slot 1 the Context, slot
 * 2 the id boxed as a Long and slot 3 the join point. The args passed to run reach only the hotfix
 * proxy check.
 */
package com.garnomex.biz.event.utils;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/* Around closure that runs EventDeepLinkHandler's publish body after the checkpoint. */
public class EventLinkPublishClosure extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EventLinkPublishClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 4883);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // longValue turns the boxed id back into a primitive long. For example, a stored Long 42
        // reaches doPublishPick as 42L.
        EventDeepLinkHandler.doPublishPick((EventDeepLinkHandler) state[0], (Context) state[1], Conversions.longValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
