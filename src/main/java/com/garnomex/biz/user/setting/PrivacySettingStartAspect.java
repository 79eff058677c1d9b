/*
 * Calls PrivacySettingActivity.enforceCheckpoint with a Context and an org.aspectj.lang.c value
 * cast from the first two slots of an object array inherited from the superclass, then returns
 * null. If the patch proxy reports the call as supported, its result is returned instead. The
 * method declares NoSuchMethodException in its throws clause.
 */
package com.garnomex.biz.user.setting;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PrivacySettingStartAspect extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public PrivacySettingStartAspect(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] args) throws NoSuchMethodException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 16099);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.b;
        PrivacySettingActivity.enforceCheckpoint((Context) state[0], (org.aspectj.lang.c) state[1]);
        return null;
    }
}
