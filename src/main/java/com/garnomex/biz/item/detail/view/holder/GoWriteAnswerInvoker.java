/*
 * Carries the deferred body of PostHeaderHolder.goWriteAnswer as an AspectJ around-closure, so the
 * checkpoint aspect can run that body only when it proceeds.
 */
package com.garnomex.biz.item.detail.view.holder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
* @desc：go write answer
*/

public class GoWriteAnswerInvoker extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public GoWriteAnswerInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 8021);
        if (proxyResult.isSupported) {
            return (Object) proxyResult.result;
        }
        // The state array is the one goWriteAnswer packed, with the holder at index 0 and its join
        // point at index 1. run ignores its own args and returns null.
        Object[] objs = this.state;

        PostHeaderHolder.publishAnswer3((PostHeaderHolder) objs[0], (JoinPoint) objs[1]);

        return null;
    }
}
