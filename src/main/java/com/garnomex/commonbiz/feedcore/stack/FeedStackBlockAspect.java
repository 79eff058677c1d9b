/*
 * Wraps one intercepted call as an AspectJ around-closure whose run method forwards the three
 * objects kept in state to FeedStackDelegate.showBlockDislikeDialog and returns null. When
 * PatchProxy.proxy reports the call as supported, its result is returned and the delegate is not
 * called.
 */
package com.garnomex.commonbiz.feedcore.stack;

import com.garnomex.lib.list.block.BlockViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedStackBlockAspect extends AroundClosure {
    public FeedStackBlockAspect(Object[] tmp) {
        super(tmp);
    }

    @Override
    public Object run(Object[] argv) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{argv}, this, changeQuickRedirect, false, 19354);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // state must hold the delegate, a BlockViewHolder and the join point in that order, or the
        // casts throw ClassCastException.
        FeedStackDelegate.showBlockDislikeDialog((FeedStackDelegate) state[0], (BlockViewHolder) state[1], (JoinPoint) state[2]);
        return null;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
