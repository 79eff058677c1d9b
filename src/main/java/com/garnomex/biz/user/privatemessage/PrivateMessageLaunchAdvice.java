package com.garnomex.biz.user.privatemessage;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * a calls PrivateMessageListActivity.launchForResult with a Context and two more values read from
 * the inherited array b; the second value is passed through org.aspectj.b.a.e.a first.
 */
public class PrivateMessageLaunchAdvice extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PrivateMessageLaunchAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 15540);
        if (result.isSupported) {
            return result.result;
        }
        // runs the intercepted launch with the arguments captured in the closure state
        Object[] state = this.b;
        PrivateMessageListActivity.launchForResult((Context) state[0], org.aspectj.b.a.e.a(state[1]), (org.aspectj.lang.c) state[2]);
        // launchForResult returns nothing, so the advice yields null whenever no redirect applies.
        return null;
    }
}
