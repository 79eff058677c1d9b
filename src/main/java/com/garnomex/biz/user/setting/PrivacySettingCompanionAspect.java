/*
 * Calls PrivacySettingActivity.Companion.launchActivity with the companion instance, a Context and
 * an org.aspectj.lang.c value, cast in that order from the first three slots of an object array
 * inherited from the superclass. If the patch proxy reports the call as supported, its result is
 * returned instead; otherwise the method returns null.
 */
package com.garnomex.biz.user.setting;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PrivacySettingCompanionAspect extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public PrivacySettingCompanionAspect(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 16100);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.b;
        PrivacySettingActivity.Companion.launchActivity((PrivacySettingActivity.Companion) state[0], (Context) state[1], (org.aspectj.lang.c) state[2]);
        return null;
    }
}
