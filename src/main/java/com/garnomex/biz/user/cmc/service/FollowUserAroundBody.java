/*
 * A closure for around advice: run takes five stored values from state and passes them to
 * UserServiceImpl.followUser_aroundBody0, then returns null.
 */
package com.garnomex.biz.user.cmc.service;

import android.os.Bundle;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FollowUserAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FollowUserAroundBody(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 13584);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // objArr is ignored. state indexes 0 to 4 must be the UserServiceImpl, String,
        // ITrackHandler, Bundle and JoinPoint in that order, or a cast throws ClassCastException.
        UserServiceImpl.followUser_aroundBody0((UserServiceImpl) this.state[0], (String) this.state[1], (ITrackHandler) this.state[2], (Bundle) this.state[3], (JoinPoint) this.state[4]);
        return null;
    }
}
