/*
 * Closure that, once run, passes its captured companion, context and join point to
 * BcyCertActivity.Companion.doStart and returns null. When the patch proxy reports a supported
 * redirect, that redirect's result is returned instead and doStart is not called.
 */
package com.garnomex.biz.user.cert;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CertActivityInvoker extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public CertActivityInvoker(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objectArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objectArr}, this, patchRedirect, false, 13510);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The state array must hold the companion, the context and the join point in that order.
        // Any other layout fails these casts with a ClassCastException.
        Object[] state = this.state;
        BcyCertActivity.Companion.doStart((BcyCertActivity.Companion) state[0], (Context) state[1], (JoinPoint) state[2]);
        return null;
    }
}
