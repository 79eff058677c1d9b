/*
 * Runs AnswerDetailActivity.publishAnswer2 as the body of an around-advice closure: the
 * constructor stores the captured arguments as closure state, and run unpacks that state and
 * ignores its own args parameter.
 */
package com.garnomex.biz.item.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnswerDetailActivityInvoker extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public AnswerDetailActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 7272);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The casts need slot 0 to hold the activity and slot 1 the join point; any other layout
        // throws ClassCastException.
        Object[] state = this.state;
        AnswerDetailActivity.publishAnswer2((AnswerDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
