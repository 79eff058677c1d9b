/*
 * Acts as an AspectJ around-closure that replays a follow-state change by passing its three
 * captured state slots to ComicDetailActivity.doChangeFollow and then returning null. A hotfix
 * proxy check runs first and may return a patched result instead.
 */
package com.garnomex.biz.comic.detail;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that forwards the woven call to ComicDetailActivity.doChangeFollow.
 */
public class ComicDetailAspect extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ComicDetailAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3615);
        if (result.isSupported) {
            return result.result;
        }
        Object[] state = this.state;
        // Slot order matters: 0 is the activity and 2 the join-point object, and any other order
        // fails the casts.
        ComicDetailActivity.doChangeFollow((ComicDetailActivity) state[0],
                Conversions.h(state[1]), (org.aspectj.lang.c) state[2]);
        return null;
    }
}
