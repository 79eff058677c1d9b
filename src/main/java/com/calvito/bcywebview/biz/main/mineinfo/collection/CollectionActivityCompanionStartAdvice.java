/*
 * Around-closure that lets an AspectJ around advice proceed into
 * CollectionActivity.Companion.startInternal. The constructor's array becomes AroundClosure's
 * state and must hold the companion instance, a Context and the JoinPoint in that order. run
 * ignores its own argument, casts those three values by position and returns null unless a
 * supported PatchProxy result is returned first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CollectionActivityCompanionStartAdvice extends AroundClosure {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CollectionActivityCompanionStartAdvice(Object[] parameterBase) {
        super(parameterBase);
    }

    @Override
    public Object run(Object[] ajc$parameter$values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ajc$parameter$values}, this, changeQuickRedirect, false, 708);
        if (proxy.isSupported) {
            return proxy.result;
        }

        Object[] parameterValues = this.state;
        CollectionActivity.Companion.startInternal((CollectionActivity.Companion) parameterValues[0],
                (Context) parameterValues[1], (JoinPoint) parameterValues[2]);
        return null;
    }
}
