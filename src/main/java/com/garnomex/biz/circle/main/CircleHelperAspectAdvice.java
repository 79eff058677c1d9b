/*
 * Runs as an AspectJ around-closure body: it unpacks the captured state array and calls
 * HomeCircleHelperV2.createCircleBody with the helper, Context and JoinPoint held at indices 0, 1
 * and 2, then returns null.
 */
package com.garnomex.biz.circle.main;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CircleHelperAspectAdvice extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public CircleHelperAspectAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 2914);
        if (redirect.isSupported) {
            return (Object) redirect.result;
        }
        // The state array must hold those types at those indices, or the casts below throw
        // ClassCastException.
        Object[] o = this.state;
        HomeCircleHelperV2.createCircleBody((HomeCircleHelperV2) o[0], (Context) o[1], (JoinPoint) o[2]);
        return null;
    }
}
