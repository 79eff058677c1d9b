/*
 * Calls NotificationSettingActivity.saveNotificationSetting with four arguments cast from an
 * object array inherited from the superclass, passing the third through e.h first. If the patch
 * proxy reports the call as supported, its result is returned instead; otherwise the method
 * returns null.
 */
package com.garnomex.biz.user.setting;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.b.a.e;

public class NotificationSettingAspect extends org.aspectj.b.a.a_2 {
    public static ChangeQuickRedirect quickRedirect;

    public NotificationSettingAspect(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.b.a.a_2
    public Object a(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 16065);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.b;
        NotificationSettingActivity.saveNotificationSetting((NotificationSettingActivity) state[0], (String) state[1], e.h(state[2]), (org.aspectj.lang.c) state[3]);
        return null;
    }
}
