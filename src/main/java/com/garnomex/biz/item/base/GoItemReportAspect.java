/*
 * Holds the twelve arguments of one goItemReport call and, when run is invoked, casts each slot
 * back to its type and replays them into ItemServiceImpl.goItemReportAroundBody0. PatchProxy is
 * asked first, and a supported result from it is returned in place of the forward.
 */
package com.garnomex.biz.item.base;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Unpacks stored arguments by position and forwards them to goItemReportAroundBody0. The slot
 * order must match that method's parameter order, with the join point always last.
 */
public class GoItemReportAspect extends AroundClosure {
public static ChangeQuickRedirect changeQuickRedirect;

	public GoItemReportAspect(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 5828);
        if (proxy.isSupported) {
            return proxy.result;
        }
		Object _this = this.state[0];
		Context context = (Context) this.state[1];
		String workID = (String) this.state[2];
		String userID = (String) this.state[3];
		String itemType = (String) this.state[4];
		// Slot 5 holds the report type boxed as an Object, so Conversions.intValue turns it back
		// into the int the body expects.
		int reportType = Conversions.intValue(this.state[5]);
		String specItemReportType = (String) this.state[6];
		String commentID = (String) this.state[7];
		String PostedUserID = (String) this.state[8];
		String replyID = (String) this.state[9];
		String replyPostedUserID = (String) this.state[10];
		JoinPoint joinPoint = (JoinPoint) this.state[11];
		ItemServiceImpl.goItemReportAroundBody0((ItemServiceImpl) _this, context, workID, userID, itemType, reportType, specItemReportType, commentID, PostedUserID, replyID, replyPostedUserID, joinPoint);
		// The forwarded body returns nothing, so run yields null unless PatchProxy answered first.
		return null;
	}
}
