/*
 * Builds the system app-details settings intent for the calling app's package.
 */
package com.garnomex.lib.permission.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 进入到应用详情
 */
public class AppDetailsIntentFactory implements SettingsIntentFactory {
    /**
     * Checked through PatchProxy.proxy before the intent is built.
     */
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public Intent getSettingsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeRedirect, false, 24219);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // Yields the same intent as PermissionChecker.createAppDetailsIntent; VendorIntentFactory
        // uses this factory when the manufacturer has no entry.
        Uri parse = Uri.parse("package:" + context.getPackageName());
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse);
    }
}
