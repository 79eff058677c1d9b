package com.garnomex.biz.item.comment.viewholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Forwards positional arguments to CommentEmptyHolder.startEditActivity. The order is user name,
 * uid, eid, then the join point.
 */
public class CommentEmptyHolderAspect extends org.aspectj.b.a.a_2 {
public static ChangeQuickRedirect changeQuickRedirect;

	public CommentEmptyHolderAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object a(Object[] args) {
		// A supported hotfix result replaces this body.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 6101);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.b[0];
		String userName = (String) this.b[1];
		String uid = (String) this.b[2];
		String eid = (String) this.b[3];
		org.aspectj.lang.c joinPoint = (org.aspectj.lang.c) this.b[4];
		CommentEmptyHolder.startEditActivity((CommentEmptyHolder) _this, userName, uid, eid, joinPoint);
		// The forwarded call returns nothing, so this always yields null.
		return null;
	}
}
