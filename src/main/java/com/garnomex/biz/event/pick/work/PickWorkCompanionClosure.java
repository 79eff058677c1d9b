/*
 * An AspectJ around closure that proceeds into the companion's woven start body. Its state array
 * fixes both the receiver and the arguments: the companion instance, a Context, the id boxed as a
 * Long, and the join point, in that order. The args given to run are used only by the hotfix
 * proxy.
 */
package com.garnomex.biz.event.pick.work;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/* Around closure that runs the woven companion body taking a context and an id. */
public class PickWorkCompanionClosure extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PickWorkCompanionClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 4829);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // Conversions.longValue unboxes slot 2 back to a primitive long, so the slot must hold a
        // Number such as the Long made by Conversions.longObject.
        PickWorkDetailActivity.Companion.wovenStartBody((PickWorkDetailActivity.Companion) state[0], (Context) state[1], Conversions.longValue(state[2]), (JoinPoint) state[3]);
        // The result is null because the woven body returns nothing.
        return null;
    }
}
