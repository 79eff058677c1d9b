/*
 * An AspectJ around-closure that holds the captured call arguments and, when run, passes them on
 * to PrivateMessageSettingActivity.launchActivity, unless the PatchProxy check handles the call
 * first.
 */
package com.garnomex.biz.user.privatemessage;

import android.content.Context;

import com.garnomex.commonbiz.model.AppSetting;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PrivateMessageSettingClosure extends org.aspectj.runtime.internal.AroundClosure {

    public PrivateMessageSettingClosure(Object[] args) {
        super(args);
    }

    public static ChangeQuickRedirect changeRedirect;

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeRedirect, false, 15571);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        // Runs the woven body with the captured arguments and join point.
        Object[] values = this.state;
        // The state array holds the constructor arguments in order: context at 0, app setting at
        // 1, join point at 2; a different order makes these casts throw ClassCastException.
        PrivateMessageSettingActivity.launchActivity((Context) values[0], (AppSetting) values[1], (org.aspectj.lang.JoinPoint) values[2]);
        return null;
    }
}
