package com.garnomex.biz.item.base;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Unpacks stored arguments by position and forwards them to goItemReport_aroundBody0. The slot
 * order must match that method's parameter order, with the join point always last.
 */
public class GoItemReportAspect extends org.aspectj.b.a.a_2 {
public static ChangeQuickRedirect changeQuickRedirect;

	public GoItemReportAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object a(Object[] args) {
		// When the hotfix proxy supports this call, its result is returned and the body below is
		// skipped.
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5828);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.b[0];
		Context context = (Context) this.b[1];
		String workID = (String) this.b[2];
		String userID = (String) this.b[3];
		String itemType = (String) this.b[4];
		int reportType = org.aspectj.b.a.e.a(this.b[5]);
		String specItemReportType = (String) this.b[6];
		String commentID = (String) this.b[7];
		String PostedUserID = (String) this.b[8];
		String replyID = (String) this.b[9];
		String replyPostedUserID = (String) this.b[10];
		org.aspectj.lang.c joinPoint = (org.aspectj.lang.c) this.b[11];
		ItemServiceImpl.goItemReport_aroundBody0((ItemServiceImpl) _this, context, workID, userID, itemType, reportType, specItemReportType, commentID, PostedUserID, replyID, replyPostedUserID, joinPoint);
		// The forwarded call returns nothing, so this always yields null.
		return null;
	}
}
