/*
 * Forwards a stored call to EditInfoActivity.startForResultInternal. The constructor hands its
 * argument array to the superclass, and a() later unpacks three entries from this.b.
 */
package com.garnomex.biz.user.edit;

import android.app.Activity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.b.a.a_2;
import org.aspectj.b.a.e;
import org.aspectj.lang.c;

public class EditInfoActivityAdvice extends a_2 {
    public static ChangeQuickRedirect patchRedirect;

    public EditInfoActivityAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object a(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, patchRedirect, false, 14388);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The objArr parameter only goes to the proxy; the forwarded arguments come from this.b.
        // Positions 0 to 2 must hold an Activity, the value given to e.a, and a c, or a cast
        // throws.
        Object[] objArr2 = this.b;
        EditInfoActivity.startForResultInternal((Activity) objArr2[0], e.a(objArr2[1]), (c) objArr2[2]);
        return null;
    }
}
