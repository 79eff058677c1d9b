/*
 * Around-closure that lets an AspectJ around advice proceed into the static
 * CollectionActivity.startFromAspect. run ignores its argument and reads the state array given to
 * the constructor, which must hold a Context and then the JoinPoint; any other order makes the
 * casts throw ClassCastException. It returns null unless a supported PatchProxy result is returned
 * first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CollectionActivityStartAdvice extends AroundClosure {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CollectionActivityStartAdvice(Object[] parameterBase) {
        super(parameterBase);
    }

    @Override
    public Object run(Object[] ajc$parameter$values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ajc$parameter$values}, this, changeQuickRedirect, false, 707);
        if (proxy.isSupported) {
            return proxy.result;
        }

        Object[] parameterValues = this.state;
        CollectionActivity.startFromAspect((Context) parameterValues[0], (JoinPoint) parameterValues[1]);
        return null;
    }
}
