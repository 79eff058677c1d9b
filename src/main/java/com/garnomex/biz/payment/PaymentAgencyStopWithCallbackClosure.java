/*
 * An AspectJ around-closure that runs a deferred withdraw call carrying a Kotlin callback. Run
 * either returns the hotfix redirect's result or unpacks the stored context, callback and join
 * point, in that order, into the call.
 */
package com.garnomex.biz.payment;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PaymentAgencyStopWithCallbackClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public PaymentAgencyStopWithCallbackClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9635; when supported, the redirect's result is returned and the withdraw is not
        // invoked.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9635);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // A state array in another order makes these casts throw ClassCastException; this path
        // returns null.
        PaymentAgency.doComicWithdraw((Context) this.state[0], (Function1) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
