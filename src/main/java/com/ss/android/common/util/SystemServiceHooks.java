/*
 * Intercepts two system calls through proxy annotations. On reads of secure settings, the
 * android_id value is served from and stored in an audit cache when the channel allows it. Listing
 * running services yields an empty list unless privacy has been accepted and the user service
 * reports an app mode other than 2. Otherwise the call passes through a static hook that may
 * supply the result.
 */
package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class SystemServiceHooks {

    private SystemServiceHooks() {
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String getSettingsString(ContentResolver resolver, String name) {
        // The cache is consulted for every name, but its value is returned only for android_id.
        String cachedValue = AuditFrequencyControl.INSTANCE.getCachedValue(name);
        if ("android_id".equals(name) && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            if (null != cachedValue) {
                return cachedValue;
            }

            String result = ToolUtils.com_ss_android_common_util_ToolUtils_android_provider_Settings$Secure_getString(resolver, name);
            // Null or empty results are not cached, so the next call queries the setting again
            // instead of returning a stored empty value.
            if (!TextUtils.isEmpty(result)) {
                AuditFrequencyControl.INSTANCE.putCachedValue("android_id", null == result ? "" : result);
            }
            return result;
        }
        return ToolUtils.com_ss_android_common_util_ToolUtils_android_provider_Settings$Secure_getString(resolver, name);
    }

    @Proxy("getRunningServices")
    @TargetClass("android.app.ActivityManager")
    static List getRunningServices(ActivityManager manager, int maxNum) throws SecurityException {
        // Returning a fresh empty list rather than null lets callers iterate the result without a
        // null check.
        if(!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2){
            return new ArrayList();
        }
        return getRunningServicesChecked(manager, maxNum);
    }

    // Passes the call through the static hook first, which may intercept it and supply the result.
    private static List getRunningServicesChecked(ActivityManager manager, int maxNum) throws SecurityException {
        HookResult hookResult = new HookBuilder().preInvoke(101302,
                        "android/app/ActivityManager",
                        "getRunningServices",
                        manager,
                        new Object[]{maxNum},
                        "java.util.List",
                        new HookExtraInfo(false,
                        "(I)Ljava/util/List;"));

        if (hookResult.isIntercepted()) {
            return (List) hookResult.getReturnValue();
        }
        // Reached only when the hook does not intercept, so the real system call runs with the
        // caller's maxNum.
        return manager.getRunningServices(maxNum);
    }

}
