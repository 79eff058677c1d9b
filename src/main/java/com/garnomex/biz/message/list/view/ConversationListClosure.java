/*
 * An AspectJ around-closure that runs a deferred call to open the conversation list screen. Run
 * either returns the hotfix redirect's result or unpacks the constructor's state array into the
 * start call.
 */
package com.garnomex.biz.message.list.view;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConversationListClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public ConversationListClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // A supported patch for id 9421 short-circuits the call and supplies the return value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 9421);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slots must be companion, context, join point in order; run itself always returns null.
        ConversationListActivity.Companion.startActivityInternal((ConversationListActivity.Companion) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
