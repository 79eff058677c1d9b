/*
 * Wraps a call to NewUserDetailActivity.openPrivateMessage as an AspectJ around closure, so the
 * advice can proceed to that method.
 */
package com.garnomex.biz.user.detailnew.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewUserDetailActivityMethodInvoker extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object run(Object[] objects) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objects}, this, changeQuickRedirect, false, 14067);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // slot 0 of state must be the activity and slot 1 its JoinPoint; the objects passed to run
        // are not used, and null is returned afterwards.
        NewUserDetailActivity.openPrivateMessage((NewUserDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

    /**
     * Hands the array to AroundClosure, which keeps it as the state read by run.
     */
    public NewUserDetailActivityMethodInvoker(Object[] object) {
        super(object);
    }
}
