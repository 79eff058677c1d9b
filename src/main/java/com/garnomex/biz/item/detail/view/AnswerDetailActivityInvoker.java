package com.garnomex.biz.item.detail.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AnswerDetailActivityInvoker extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public AnswerDetailActivityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 7272);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.b;
        AnswerDetailActivity.publishAnswer2((AnswerDetailActivity) state[0], (org.aspectj.lang.c) state[1]);
        return null;
    }
}
