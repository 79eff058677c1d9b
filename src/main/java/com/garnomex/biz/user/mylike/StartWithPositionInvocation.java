/*
 * AspectJ closure for MyLikeActivity.startWithPosition. Its state holds the context, the tab index
 * boxed by Conversions.intObject, and the join point, and run passes them on to
 * MyLikeActivity.launchWithPosition.
 */
package com.garnomex.biz.user.mylike;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StartWithPositionInvocation extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public StartWithPositionInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 15378);
        if (result.isSupported) {
            return (Object) result.result;
        }
        Object[] closureState = this.state;
        // Conversions.intValue unboxes index 1 back to the int that startWithPosition received, so
        // the tab index reaches the Intent extra unchanged.
        MyLikeActivity.launchWithPosition((Context) closureState[0], Conversions.intValue(closureState[1]), (JoinPoint) closureState[2]);
        return null;
    }
}
