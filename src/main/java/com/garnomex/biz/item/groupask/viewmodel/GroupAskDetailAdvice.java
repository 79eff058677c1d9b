/*
 * Forwards three stored arguments to the static GroupAskDetailViewModel.loadInviteData call unless
 * PatchProxy.proxy returns a supported result, which is then returned in its place.
 */
package com.garnomex.biz.item.groupask.viewmodel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GroupAskDetailAdvice extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect patchRedirect;

    public GroupAskDetailAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 8929);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Casts entries 0, 1 and 2 of b to the view model, a String and an org.aspectj.lang.c, so
        // their order must match loadInviteData's parameters.
        GroupAskDetailViewModel.loadInviteData((GroupAskDetailViewModel) this.b[0], (String) this.b[1], (org.aspectj.lang.c) this.b[2]);
        return null;
    }
}
