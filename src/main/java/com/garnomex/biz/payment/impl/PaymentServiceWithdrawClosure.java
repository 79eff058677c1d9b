/*
 * An AspectJ around-closure that runs a deferred withdraw on a payment service instance. Run
 * either returns the hotfix redirect's result or unpacks the stored service, context and join
 * point into the withdraw body.
 */
package com.garnomex.biz.payment.impl;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PaymentServiceWithdrawClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public PaymentServiceWithdrawClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9899; a supported redirect supplies the result and skips the withdraw.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9899);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot 0 is the receiving service and slots 1 and 2 are context and join point.
        PaymentService.goWithdraw_aroundBody0((PaymentService) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
