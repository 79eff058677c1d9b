/*
 * Replays a captured call to GaskSearchUserHolder.sendInvite when around advice proceeds: the
 * constructor's array becomes the closure's state, and run unpacks it by position.
 */
package com.garnomex.biz.item.groupask.view.viewholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that forwards the captured arguments to GaskSearchUserHolder.
 */
public class SearchUserHolderJoinPoint extends AroundClosure {
    public static ChangeQuickRedirect redirect;

    public SearchUserHolderJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, redirect, false, 8850);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot order must match the caller's array: 0 holder, 1 and 2 strings, 3 boxed boolean, 4
        // string, 5 join point; the args passed to run are ignored.
        GaskSearchUserHolder gaskSearchUserHolder = (GaskSearchUserHolder) this.state[0];
        String firstText = (String) this.state[1];
        String secondText = (String) this.state[2];
        boolean flag = Conversions.booleanValue(this.state[3]);
        String thirdText = (String) this.state[4];
        JoinPoint joinPoint = (JoinPoint) this.state[5];
        // The boolean sits between the second and third strings, so sendInvite receives the
        // arguments in that same order.
        GaskSearchUserHolder.sendInvite(gaskSearchUserHolder, firstText, secondText, flag, thirdText, joinPoint);
        return null;
    }
}
