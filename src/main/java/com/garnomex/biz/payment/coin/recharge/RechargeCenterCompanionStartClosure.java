/*
 * An AspectJ around-closure that runs a deferred companion launch of the recharge center screen.
 * Run either returns the hotfix redirect's result or unpacks the stored companion, context and
 * join point into the launch call.
 */
package com.garnomex.biz.payment.coin.recharge;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RechargeCenterCompanionStartClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public RechargeCenterCompanionStartClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9755; a supported redirect short-circuits the launch and provides the return
        // value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9755);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slots must be companion, context, join point in this order, or a cast throws.
        RechargeCenterActivity.Companion.launchAdvice((RechargeCenterActivity.Companion) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
