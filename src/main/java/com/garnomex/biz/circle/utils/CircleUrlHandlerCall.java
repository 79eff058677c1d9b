/*
 * Holds the arguments captured at a woven call site in the closure's state array, as handler,
 * Context and JoinPoint. When run is called, it unpacks them in that order and calls
 * CircleUrlHandler.openCreateCircle.
 */
package com.garnomex.biz.circle.utils;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original CircleUrlHandler body with only a Context argument.
public class CircleUrlHandlerCall extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * AroundClosure keeps this array as state. Its order must match the casts in run, or run fails
     * with a ClassCastException.
     */
    public CircleUrlHandlerCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The false flag marks an instance call, with this as the target, unlike the static calls
        // in the share helper.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3462);
        if (result.isSupported) {
            return result.result;
        } else {
            // The args passed to run are ignored; only the state captured at construction is used,
            // and run always returns null after the call.
            CircleUrlHandler.openCreateCircle((CircleUrlHandler) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }
}
