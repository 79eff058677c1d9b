/*
 * Keeps the arguments of one likeComment call and, when run, casts each slot back to its type and
 * replays them into ItemServiceImpl.likeCommentAroundBody4. If PatchProxy reports a supported
 * result first, that value is returned instead.
 */
package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Forwards positional arguments to likeCommentAroundBody4. Slots run context, work id, comment
 * id, track handler, join point.
 */
public class LikeCommentAspect extends AroundClosure {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeCommentAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// PatchProxy is asked before any slot is read, so a supported result skips the body
		// entirely.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5830);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.state[0];
		Context context = (Context) this.state[1];
		String workID = (String) this.state[2];
		String commentID = (String) this.state[3];
		ITrackHandler trackHandler = (ITrackHandler) this.state[4];
		JoinPoint joinPoint = (JoinPoint) this.state[5];
		ItemServiceImpl.likeCommentAroundBody4((ItemServiceImpl) _this, context, workID, commentID, trackHandler, joinPoint);
		// Null is returned because the forwarded body yields nothing.
		return null;
	}
}
