/*
 * Base for crash interceptors: shouldIntercept asks the subclass's isGuarded whether a throwable
 * is covered, and if it is, reports it under the subclass's guard name and claims it by returning
 * true.
 */
package com.garnomex.lib.base.crash2.guard;

import com.garnomex.lib.base.crash.config.GuardConfig;
import com.garnomex.lib.base.crash.api.CrashInterceptor;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CrashGuard implements CrashInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean shouldIntercept(Throwable e) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 23056);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any Throwable from isGuarded or reportCrash is printed and the result is false, so a
        // failed report leaves the crash unintercepted.
        try {
            if (isGuarded(e)) {
                reportCrash(e);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    public void reportCrash(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 23057).isSupported) {
            return;
        }
        // Config comes from the static getter on the CrashGuard class in the crash package; with
        // no config or no monitor, nothing is reported.
        GuardConfig config = com.garnomex.lib.base.crash.CrashGuard.getConfig();
        if (config != null && config.getMonitor() != null) {
            config.getMonitor().handleGuardCrash(getGuardName(), e);
        }
    }

    public abstract String getGuardName();

    public abstract boolean isGuarded(Throwable e);

}
