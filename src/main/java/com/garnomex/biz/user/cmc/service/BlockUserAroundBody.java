/*
 * A closure for around advice: run reads the arguments stored in state at construction and passes
 * them to UserServiceImpl.blockUser_aroundBody4, then returns null.
 */
package com.garnomex.biz.user.cmc.service;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BlockUserAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BlockUserAroundBody(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 13586);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // The objArr argument is unused. state must hold, in order, the UserServiceImpl, the
        // String, the ITrackHandler and the JoinPoint; any other order fails these casts with
        // ClassCastException.
        UserServiceImpl.blockUser_aroundBody4((UserServiceImpl) this.state[0], (String) this.state[1], (ITrackHandler) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
