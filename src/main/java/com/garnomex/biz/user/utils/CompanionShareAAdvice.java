/*
 * Defers a call to UserShareUtil.Companion.sendPrivateMessage inside an AspectJ around-closure, so
 * advice can run the original call later. The constructor keeps the captured arguments in the
 * closure's state array, and run replays them.
 */
package com.garnomex.biz.user.utils;

import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CompanionShareAAdvice extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CompanionShareAAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // When the hotfix proxy reports the call as supported, its result is returned and the
        // original call is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 16462);
        if (proxyResult.isSupported) return proxyResult.result;
        // The state array must hold the companion, activity, user detail and join point at indexes
        // 0 to 3, or these casts throw ClassCastException; the call returns nothing, so run
        // returns null.
        UserShareUtil.Companion.sendPrivateMessage((UserShareUtil.Companion) state[0], (BaseActivity) state[1], (UserDetail) state[2], (JoinPoint) state[3]);
        return null;
    }
}
