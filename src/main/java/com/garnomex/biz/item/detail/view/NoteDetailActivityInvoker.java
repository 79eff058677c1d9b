/*
 * Wraps NoteDetailActivity.doComment2 as an around-advice closure. The constructor stores the
 * activity, a string and the join point as closure state, and run replays the call with them.
 */
package com.garnomex.biz.item.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoteDetailActivityInvoker extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public NoteDetailActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 7684);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The expected layout is activity, String and join point in slots 0 to 2; run never reads
        // its own args parameter.
        Object[] state = this.state;
        NoteDetailActivity.doComment2((NoteDetailActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
