/*
 * Holds the AspectJ around-advice closure. When the advice proceeds, run unpacks the captured
 * arguments and calls PublishRepostActivity.Companion.startForResultBody with them. The state
 * order is fixed: the companion, Context, RepostItem, request code, then the JoinPoint.
 */
package com.garnomex.biz.publish.component.activity;

import android.content.Context;

import com.garnomex.commonbiz.model.publish.RepostItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PublishRepostClosure extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public PublishRepostClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 10209);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The request code at index 3 is boxed, so Conversions.intValue turns it back into an int.
        // The call's outcome is not passed on, and run returns null.
        Object[] state = this.state;
        PublishRepostActivity.Companion.startForResultBody((PublishRepostActivity.Companion) state[0], (Context) state[1], (RepostItem) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
