package com.garnomex.biz.item.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NoteDetailActivityInvoker extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public NoteDetailActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 7684);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.b;
        NoteDetailActivity.doComment2((NoteDetailActivity) state[0], (String) state[1], (org.aspectj.lang.c) state[2]);
        return null;
    }
}
