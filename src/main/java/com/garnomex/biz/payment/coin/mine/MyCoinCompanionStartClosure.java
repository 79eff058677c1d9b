/*
 * An AspectJ around-closure that runs a deferred companion launch of the coin screen. Run either
 * returns the hotfix redirect's result or unpacks the stored companion, context and join point
 * into that launch.
 */
package com.garnomex.biz.payment.coin.mine;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCoinCompanionStartClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public MyCoinCompanionStartClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Patch id 9733; a supported redirect supplies the result and skips the launch.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9733);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot order is companion, context, join point; any other order fails on the casts.
        MyCoinActivity.Companion.launch((MyCoinActivity.Companion) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
