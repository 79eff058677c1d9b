/*
 * Builds an explicit intent for the permission detail activity, naming it by package and class,
 * and passes this app's package name under the extra key "packagename".
 */
package com.garnomex.lib.permission.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission details of Vivo's system for this app.
 */
public class VivoIntentFactory implements SettingsIntentFactory {

    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        intent.putExtra("packagename", context.getPackageName());
        return intent;
    }
}
