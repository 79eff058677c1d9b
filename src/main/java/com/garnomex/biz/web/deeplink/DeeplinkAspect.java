/*
 * Closure used with AspectJ around advice: run calls WebDeeplinkHandler.openWebView with the four
 * values captured in the closure state and returns null.
 */
package com.garnomex.biz.web.deeplink;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeeplinkAspect extends AroundClosure
{
    public static ChangeQuickRedirect adapter;

    public DeeplinkAspect(Object[] state)
    {
        super(state);
    }

    @Override
    public Object run(Object[] args)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, adapter, false, 16781);
        if (result.isSupported) {
            return result.result;
        } else {
            // The state layout is fixed: [0] handler, [1] Context, [2] String, [3] JoinPoint. Any
            // other order makes the casts below throw ClassCastException.
            Object[] closureState = this.state;
            // The passed-in args are not used; the variable is cleared so that run returns null
            // after the call.
            args = null;
            WebDeeplinkHandler.openWebView((WebDeeplinkHandler)closureState[0], (Context)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
            return args;
        }
    }
}
