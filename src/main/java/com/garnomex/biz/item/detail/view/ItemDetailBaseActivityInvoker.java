/*
 * Invokes ItemDetailBaseActivity.doCommentGanswer from the argument array given to the
 * constructor, unless the patch proxy at the top of a supplies a result first.
 */
package com.garnomex.biz.item.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.b.a.e;

public class ItemDetailBaseActivityInvoker extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public ItemDetailBaseActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 7604);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Slot 0 must be the activity, slot 1 goes through e.h and slot 2 is cast to c before the
        // call, after which a returns null.
        Object[] state = this.b;
        ItemDetailBaseActivity.doCommentGanswer((ItemDetailBaseActivity) state[0], e.h(state[1]), (org.aspectj.lang.c) state[2]);
        return null;
    }
}
