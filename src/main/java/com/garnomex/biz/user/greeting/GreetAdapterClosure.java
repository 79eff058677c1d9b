/*
 * Runs GreetAdapter's advised like handling with the state captured at the join point: the
 * constructor stores that state, and run unpacks it and calls GreetAdapter.handleLike.
 */
package com.garnomex.biz.user.greeting;

import android.view.View;

import com.garnomex.commonbiz.model.Ask;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the advised GreetAdapter body with the captured state
public class GreetAdapterClosure extends AroundClosure {

    public static ChangeQuickRedirect quickRedirect;

    public GreetAdapterClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // If the patch proxy reports the call as supported, its result is returned and the stored
        // state is never read.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, quickRedirect, false, 14683);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The casts depend on a fixed order in the state array: adapter, Ask, View, then
        // JoinPoint.
        GreetAdapter.handleLike((GreetAdapter) this.state[0], (Ask) this.state[1], (View) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
