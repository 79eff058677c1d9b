/*
 * Keeps the arguments of a woven call in state, as handler, Context, Map and JoinPoint. When run
 * is called, it casts them back in that order and forwards them to CircleUrlHandler.openPublish.
 */
package com.garnomex.biz.circle.utils;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.Map;

// Around-advice closure that runs the original CircleUrlHandler body with a Map argument.
public class CircleUrlHandlerMapCall extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The array becomes the closure's state. Element order must match the four casts in run, or a
     * ClassCastException follows.
     */
    public CircleUrlHandlerMapCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Passes this as the target with the instance flag false, so a registered proxy can
        // replace the whole run.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3461);
        if (result.isSupported) {
            return result.result;
        } else {
            // The Map is cast raw, without type arguments. The run parameter args goes unused, and
            // null is always returned.
            CircleUrlHandler.openPublish((CircleUrlHandler) this.state[0], (Context) this.state[1], (Map) this.state[2], (JoinPoint) this.state[3]);
            return null;
        }
    }
}
