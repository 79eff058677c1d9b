/*
 * An AspectJ around-closure that runs a deferred direct withdraw call. Run either returns the
 * hotfix redirect's result or passes the stored context and join point on to that call.
 */
package com.garnomex.biz.payment;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PaymentAgencyStopClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public PaymentAgencyStopClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9634; a supported redirect short-circuits the withdraw call and supplies the
        // return value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9634);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot 0 must be a Context and slot 1 a JoinPoint; the result is always null.
        PaymentAgency.doWechatWithdrawDirect((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
