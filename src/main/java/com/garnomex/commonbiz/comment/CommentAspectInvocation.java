/*
 * An AspectJ around-closure. Its run ignores its own arguments and calls
 * BaseViewComment.editComment with the comment view and the join point that the constructor stored
 * in state at index 0 and index 1, so the array passed to the constructor must hold them in that
 * order. It returns null.
 */
package com.garnomex.commonbiz.comment;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommentAspectInvocation extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;
    public CommentAspectInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, patchRedirect, false, 17538);
        if (proxy.isSupported) {
            return proxy.result;
        }

        BaseViewComment.editComment((BaseViewComment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
