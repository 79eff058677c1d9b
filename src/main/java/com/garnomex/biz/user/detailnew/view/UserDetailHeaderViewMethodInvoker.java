/*
 * Wraps a call to UserDetailHeaderView.goPrivateMessageImpl as an AspectJ around closure, so the
 * advice can proceed to that static method.
 */
package com.garnomex.biz.user.detailnew.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserDetailHeaderViewMethodInvoker extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object run(Object[] objects) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objects}, this, changeQuickRedirect, false, 14240);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // slot 0 of state must be the header view and slot 1 its JoinPoint; the objects passed to
        // run are not used, and null is returned afterwards.
        com.garnomex.biz.user.detailnew.view.UserDetailHeaderView.goPrivateMessageImpl((com.garnomex.biz.user.detailnew.view.UserDetailHeaderView) state[0], (JoinPoint) state[1]);
        return null;
    }

    /**
     * Hands the array to AroundClosure, which keeps it as the state read by run.
     */
    public UserDetailHeaderViewMethodInvoker(Object[] object) {
        super(object);
    }
}
