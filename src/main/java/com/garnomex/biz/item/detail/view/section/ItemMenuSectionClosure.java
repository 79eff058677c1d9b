/*
 * AspectJ around closure for ItemMenuSection: when the advice proceeds, run passes the section and
 * JoinPoint held in state to the static requestFavor and returns null.
 */
package com.garnomex.biz.item.detail.view.section;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ItemMenuSectionClosure extends AroundClosure  {
    public static ChangeQuickRedirect quickRedirect;

    public ItemMenuSectionClosure(Object[] objArr) {
        // The array becomes AroundClosure's state, so it must hold the section first and the
        // JoinPoint second.
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, quickRedirect, false, 8121);
        if (proxy.isSupported) {
            return proxy.result;
        }
        ItemMenuSection.requestFavor((ItemMenuSection) state[0], (JoinPoint) state[1]);
        return null;
    }
}
