/*
 * Builds an explicit intent for the permission activity, naming it by package and class. It puts
 * no extra in the intent, so nothing tells the activity which app is asking, and the context goes
 * unused.
 */
package com.garnomex.lib.permission.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission manager of Huawei's system.
 */
public class HuaweiIntentFactory implements SettingsIntentFactory {

    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        return intent;
    }
}
