/*
 * AspectJ around closure for VideoCommentSection: when the advice proceeds, run passes the
 * section, comment String and JoinPoint from state to the static doSendComment and returns null.
 */
package com.garnomex.biz.item.detail.view.section.video;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoCommentSectionClosure extends AroundClosure  {
    public static ChangeQuickRedirect quickRedirect;

    public VideoCommentSectionClosure(Object[] objArr) {
        // The array is kept as state and must be ordered section, String, JoinPoint to match the
        // casts in run.
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, quickRedirect, false, 8306);
        if (proxy.isSupported) {
            return proxy.result;
        }
        VideoCommentSection.doSendComment((VideoCommentSection) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
