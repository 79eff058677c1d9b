/*
 * Around-closure that lets an AspectJ around advice proceed into launchActivity on a
 * UserCollectionActivity.Companion instance. The state array passed to the constructor must hold,
 * in order, that companion, a Context, a String and the JoinPoint. run ignores its own argument
 * and casts these by position. It returns null unless a supported PatchProxy result is returned
 * first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCollectionActivityCompanionStartAdvice extends AroundClosure {

    public static ChangeQuickRedirect changeQuickRedirect;

    public UserCollectionActivityCompanionStartAdvice(Object[] parameterBase) {
        super(parameterBase);
    }

    @Override
    public Object run(Object[] ajc$parameter$values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ajc$parameter$values}, this, changeQuickRedirect, false, 1040);
        if (proxy.isSupported) {
            return proxy.result;
        }

        Object[] parameterValues = this.state;
        ((UserCollectionActivity.Companion) parameterValues[0]).launchActivity(
                (Context) parameterValues[1], (String) parameterValues[2], (JoinPoint) parameterValues[3]);
        return null;
    }
}
