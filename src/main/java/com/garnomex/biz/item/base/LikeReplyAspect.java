package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Forwards to likeReply_aroundBody6. The reply id sits in slot 3, before the comment id in slot 4.
 */
public class LikeReplyAspect extends org.aspectj.b.a.a_2 {
public static ChangeQuickRedirect changeQuickRedirect;

	public LikeReplyAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object a(Object[] args) {
		// A supported hotfix result replaces this body.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5831);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.b[0];
		Context context = (Context) this.b[1];
		String workID = (String) this.b[2];
		String replyID = (String) this.b[3];
		String commentID = (String) this.b[4];
		ITrackHandler trackHandler = (ITrackHandler) this.b[5];
		org.aspectj.lang.c joinPoint = (org.aspectj.lang.c) this.b[6];
		// Swapping replyID and commentID here would like the wrong target.
		ItemServiceImpl.likeReply_aroundBody6((ItemServiceImpl) _this, context, workID, replyID, commentID, trackHandler, joinPoint);
		return null;
	}
}
