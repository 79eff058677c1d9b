/*
 * Wraps a call to UserDetailActivity.openReportPage as an AspectJ around closure, so the advice
 * can proceed to that method.
 */
package com.garnomex.biz.user.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserDetailActivityMethodInvoker2 extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    @java.lang.Override
    public java.lang.Object run(java.lang.Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 13756);
        if (result.isSupported) {
            return (java.lang.Object) result.result;
        }
        // slot 0 of state must be the activity and slot 1 its JoinPoint; the args passed to run
        // are not used, and null is returned afterwards.
        UserDetailActivity.openReportPage((UserDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

    /**
     * Hands the array to AroundClosure, which keeps it as the state read by run.
     */
    public UserDetailActivityMethodInvoker2(java.lang.Object[] state) {
        super(state);
    }
}
