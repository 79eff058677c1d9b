/*
 * Around-closure that lets an AspectJ around advice proceed into the static
 * UserCollectionActivity.startViaCompanion. The state array from the constructor must hold a
 * Context, a String and the JoinPoint in that order, because run casts them by position and
 * ignores its own argument. It returns null unless a supported PatchProxy result is returned
 * first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserCollectionActivityStartAdvice extends AroundClosure {

    public static ChangeQuickRedirect changeQuickRedirect;

    public UserCollectionActivityStartAdvice(Object[] parameterBase) {
        super(parameterBase);
    }

    @Override
    public Object run(Object[] ajc$parameter$values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ajc$parameter$values}, this, changeQuickRedirect, false, 1039);
        if (proxy.isSupported) {
            return proxy.result;
        }

        Object[] parameterValues = this.state;
        UserCollectionActivity.startViaCompanion((Context) parameterValues[0],
                (String) parameterValues[1], (JoinPoint) parameterValues[2]);
        return null;
    }
}
