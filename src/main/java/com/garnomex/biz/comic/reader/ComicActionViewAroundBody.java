/*
 * Lets the woven advice proceed into ComicActionView.openCommentEditActivity using the view and
 * JoinPoint captured in the closure state.
 */
package com.garnomex.biz.comic.reader;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original openCommentEditActivity body.
public class ComicActionViewAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ComicActionViewAroundBody(Object[] objArr) {
        super(objArr);
    }
    @Override
    public Object run(Object[] objArr) {
        // A supported PatchProxy result is returned and the comment-editor call is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 4081);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // state[0] must be the ComicActionView and state[1] the JoinPoint.
        ComicActionView.openCommentEditActivity((ComicActionView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
