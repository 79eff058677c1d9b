/*
 * AspectJ closure that performs the deferred launch for MyLikeActivity.start. start stores the
 * context and join point as the closure state, and run, when called, passes them to
 * MyLikeActivity.launch.
 */
package com.garnomex.biz.user.mylike;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartInvocation extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public StartInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 15377);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // run ignores its args and uses the stored state: index 0 is the context and index 1 the
        // join point.
        Object[] closureState = this.state;
        MyLikeActivity.launch((Context) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
