package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Forwards positional arguments to likeComment_aroundBody4. Slots run context, work id, comment
 * id, track handler, join point.
 */
public class LikeCommentAspect extends org.aspectj.b.a.a_2 {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeCommentAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object a(Object[] args) {
		// A supported hotfix result replaces this body.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5830);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.b[0];
		Context context = (Context) this.b[1];
		String workID = (String) this.b[2];
		String commentID = (String) this.b[3];
		ITrackHandler trackHandler = (ITrackHandler) this.b[4];
		org.aspectj.lang.c joinPoint = (org.aspectj.lang.c) this.b[5];
		// Reordering the reads above would pass ids into the wrong parameters.
		ItemServiceImpl.likeComment_aroundBody4((ItemServiceImpl) _this, context, workID, commentID, trackHandler, joinPoint);
		return null;
	}
}
