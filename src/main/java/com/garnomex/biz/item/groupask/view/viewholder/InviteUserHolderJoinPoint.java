/*
 * Replays a captured call to GaskInviteUserHolder.requestInvite when around advice proceeds: the
 * array given to the constructor becomes the closure's state, and run unpacks it by position.
 */
package com.garnomex.biz.item.groupask.view.viewholder;

import com.garnomex.commonbiz.model.InviteUser;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that forwards the captured arguments to GaskInviteUserHolder.
 */
public class InviteUserHolderJoinPoint extends AroundClosure {
    public static ChangeQuickRedirect redirect;

    public InviteUserHolderJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, redirect, false, 8822);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot order must match the array the caller built: 0 holder, 1 invited user, 2 text, 3
        // boxed boolean, 4 join point; the args passed to run are not read.
        GaskInviteUserHolder gaskInviteUserHolder = (GaskInviteUserHolder) this.state[0];
        InviteUser inviteUser = (InviteUser) this.state[1];
        String text = (String) this.state[2];
        boolean flag = Conversions.booleanValue(this.state[3]);
        JoinPoint joinPoint = (JoinPoint) this.state[4];
        GaskInviteUserHolder.requestInvite(gaskInviteUserHolder, inviteUser, text, flag, joinPoint);
        // Returns null after forwarding, unless the patch hook handled the call, in which case its
        // result is returned instead.
        return null;
    }
}
