/*
 * Keeps the arguments of one likeReply call and, when run, casts each slot back to its type and
 * replays them into ItemServiceImpl.likeReplyAroundBody6. If PatchProxy reports a supported result
 * first, that value is returned instead.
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
 * Forwards to likeReplyAroundBody6. The reply id sits in slot 3, before the comment id in slot 4.
 */
public class LikeReplyAspect extends AroundClosure {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeReplyAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5831);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.state[0];
		Context context = (Context) this.state[1];
		String workID = (String) this.state[2];
		// Swapping the reply and comment id reads would pass each id in the other's parameter with
		// no error, since both slots are Strings.
		String replyID = (String) this.state[3];
		String commentID = (String) this.state[4];
		ITrackHandler trackHandler = (ITrackHandler) this.state[5];
		JoinPoint joinPoint = (JoinPoint) this.state[6];
		ItemServiceImpl.likeReplyAroundBody6((ItemServiceImpl) _this, context, workID, replyID, commentID, trackHandler, joinPoint);
		// Null is returned because the forwarded body yields nothing.
		return null;
	}
}
