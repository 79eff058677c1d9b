/*
 * Keeps the arguments of one likeItem call and, when run, casts each slot back and replays them
 * into ItemServiceImpl.likeItemAroundBody2. If PatchProxy reports a supported result, that value
 * is returned and the body does not run.
 */
package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Forwards positional arguments to likeItemAroundBody2. Slot 2 is the liked flag, and slot 6 is
 * the join point.
 */
public class LikeItemAspect extends AroundClosure {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeItemAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5829);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.state[0];
		Context context = (Context) this.state[1];
		// The liked flag is stored boxed, so Conversions.booleanValue turns it back into a
		// primitive before the call.
		boolean isLiked = Conversions.booleanValue(this.state[2]);
		String workId = (String) this.state[3];
		String workType = (String) this.state[4];
		ITrackHandler trackHandler = (ITrackHandler) this.state[5];
		JoinPoint joinPoint = (JoinPoint) this.state[6];
		ItemServiceImpl.likeItemAroundBody2((ItemServiceImpl) _this, context, isLiked, workId, workType, trackHandler, joinPoint);
		// Null is returned because the forwarded body yields nothing.
		return null;
	}
}
