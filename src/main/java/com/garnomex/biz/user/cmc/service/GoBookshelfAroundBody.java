/*
 * A closure for around advice: run passes the stored service, Context and JoinPoint to
 * UserServiceImpl.goBookshelf_aroundBody2, then returns null.
 */
package com.garnomex.biz.user.cmc.service;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoBookshelfAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoBookshelfAroundBody(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 13585);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // objArr is unused. state must be laid out as UserServiceImpl, Context, JoinPoint at
        // indexes 0, 1 and 2, or the casts fail.
        UserServiceImpl.goBookshelf_aroundBody2((UserServiceImpl) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
