/*
 * Forwards stored arguments to the static GroupAskDetailViewModel.doFollowImpl call, passing an
 * ITrackHandler as its second argument, unless PatchProxy.proxy reports a supported result to
 * return instead.
 */
package com.garnomex.biz.item.groupask.viewmodel;

import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GroupAskDetailTrackAdvice extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect patchRedirect;

    public GroupAskDetailTrackAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 8927);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Casts b[0], b[1] and b[2] to the view model, ITrackHandler and org.aspectj.lang.c; null
        // is returned whatever doFollowImpl does.
        GroupAskDetailViewModel.doFollowImpl((GroupAskDetailViewModel) this.b[0], (ITrackHandler) this.b[1], (org.aspectj.lang.c) this.b[2]);
        return null;
    }
}
