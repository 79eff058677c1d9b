/*
 * Forwards a stored call to EditInfoActivity.startActivityInternal. The constructor hands its
 * argument array to the superclass, and a() later reads two entries from this.b.
 */
package com.garnomex.biz.user.edit;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.b.a.a_2;
import org.aspectj.lang.c;

public class EditInfoContextAdvice extends a_2 {
    public static ChangeQuickRedirect patchRedirect;

    public EditInfoContextAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object a(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 14387);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The objArr parameter only goes to the proxy. Position 0 of this.b must hold a Context
        // and position 1 a c, or the cast throws ClassCastException.
        Object[] objArr2 = this.b;
        EditInfoActivity.startActivityInternal((Context) objArr2[0], (c) objArr2[1]);
        return null;
    }
}
