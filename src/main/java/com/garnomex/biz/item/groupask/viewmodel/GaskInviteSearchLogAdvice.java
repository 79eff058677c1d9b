/*
 * Forwards four stored arguments to the static GaskInviteSearchViewModel.doInviteAll call and
 * returns null, unless PatchProxy.proxy first reports that it handles the call and supplies the
 * result.
 */
package com.garnomex.biz.item.groupask.viewmodel;

import com.garnomex.lib.base.track.entity.LogParams;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GaskInviteSearchLogAdvice extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect patchRedirect;

    public GaskInviteSearchLogAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 8905);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Entry 2 of b must be a LogParams, alongside the view model, a String and an
        // org.aspectj.lang.c at entries 0, 1 and 3; any other type fails the cast.
        GaskInviteSearchViewModel.doInviteAll((GaskInviteSearchViewModel) this.b[0], (String) this.b[1], (LogParams) this.b[2], (org.aspectj.lang.c) this.b[3]);
        return null;
    }
}
