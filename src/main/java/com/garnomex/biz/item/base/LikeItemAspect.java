package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Forwards positional arguments to likeItem_aroundBody2. Slot 2 is the liked flag, and slot 6 is
 * the join point.
 */
public class LikeItemAspect extends org.aspectj.b.a.a_2 {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeItemAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object a(Object[] args) {
		// A supported hotfix result replaces this body.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5829);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.b[0];
		Context context = (Context) this.b[1];
		boolean isLiked = org.aspectj.b.a.e.h(this.b[2]);
		String workId = (String) this.b[3];
		String workType = (String) this.b[4];
		ITrackHandler trackHandler = (ITrackHandler) this.b[5];
		org.aspectj.lang.c joinPoint = (org.aspectj.lang.c) this.b[6];
		// Argument order must stay aligned with the slots read above. The result is always null.
		ItemServiceImpl.likeItem_aroundBody2((ItemServiceImpl) _this, context, isLiked, workId, workType, trackHandler, joinPoint);
		return null;
	}
}
