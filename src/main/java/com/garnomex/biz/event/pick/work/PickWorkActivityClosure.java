/*
 * An AspectJ around closure whose run calls PickWorkDetailActivity.wovenActivityBody with the
 * values stored at construction. Slot 0 must hold the activity and slot 1 the join point. The args
 * passed to run go only to the hotfix proxy check.
 */
package com.garnomex.biz.event.pick.work;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around closure that runs the woven activity body with its join point. */
public class PickWorkActivityClosure extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PickWorkActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 4827);
        // When a hotfix patch reports this call as supported, its result replaces the woven body
        // entirely.
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        PickWorkDetailActivity.wovenActivityBody((PickWorkDetailActivity) state[0], (JoinPoint) state[1]);
        // The woven body is void, so proceeding through this closure always yields null unless a
        // patch answers.
        return null;
    }
}
