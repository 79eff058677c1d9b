/*
 * An AspectJ around-closure that runs a deferred call to the verify-then-withdraw entry point. Run
 * either returns the hotfix redirect's result or passes the stored context and join point to that
 * call.
 */
package com.garnomex.biz.payment;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PaymentAgencyStartClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public PaymentAgencyStartClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9633; a supported redirect replaces the withdraw call and provides the result.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9633);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // State slot 0 must be a Context and slot 1 a JoinPoint, or the casts throw.
        PaymentAgency.verifyThenWithdraw((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
