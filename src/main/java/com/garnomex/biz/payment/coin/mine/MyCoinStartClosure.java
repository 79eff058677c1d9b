/*
 * An AspectJ around-closure that runs a deferred static start of the coin screen. Run either
 * returns the hotfix redirect's result or passes the stored context and join point to that start.
 */
package com.garnomex.biz.payment.coin.mine;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCoinStartClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public MyCoinStartClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9732; when supported, the redirect's result replaces the start call.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9732);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot 0 must be a Context and slot 1 a JoinPoint; the result is always null.
        MyCoinActivity.startWithAspect((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
