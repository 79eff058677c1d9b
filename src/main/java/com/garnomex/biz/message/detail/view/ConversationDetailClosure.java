/*
 * An AspectJ around-closure that runs a deferred call to start the conversation detail screen. The
 * constructor's array becomes the closure's state. Run first lets the hotfix patch redirect
 * answer, and otherwise unpacks that state into the start call.
 */
package com.garnomex.biz.message.detail.view;

import android.content.Context;

import com.garnomex.commonbiz.model.message.MessageUserInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConversationDetailClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public ConversationDetailClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // The id 9215 picks this method's patch; when the redirect reports it supported, its
        // result replaces the start call entirely.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9215);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // State slots 0 to 4 must hold companion, context, string, user info and join point in
        // that order, or a cast throws.
        ConversationDetailActivity.Companion.startInternal((ConversationDetailActivity.Companion) this.state[0], (Context) this.state[1], (String) this.state[2], (MessageUserInfo) this.state[3], (JoinPoint) this.state[4]);
        return null;
    }
}
