/*
 * Lets the woven advice proceed into ComicService.followComic_aroundBody0 by unpacking the call
 * arguments captured in the closure state.
 */
package com.garnomex.biz.comic.impl;

import android.content.Context;

import com.garnomex.commonbiz.service.comic.service.FollowComicCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original followComic body.
public class FollowComicAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public FollowComicAroundBody(Object[] objArr) {
        super(objArr);
    }
    @Override
    public Object run(Object[] objArr) {
        // When PatchProxy reports the call as supported, its result is returned and the body below
        // never runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 4034);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // The state order is fixed: the ComicService target, a String, an untyped Object, the
        // callback, the Context, then the JoinPoint.
        ComicService.followComic_aroundBody0((ComicService) state[0], (String) state[1], state[2], (FollowComicCallback) state[3], (Context) state[4], (JoinPoint) state[5]);
        // run itself yields null on this path.
        return null;
    }
}
