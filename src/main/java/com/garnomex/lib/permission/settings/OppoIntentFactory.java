/*
 * Builds an explicit intent for the permission manager activity, naming it by package and class.
 * It adds no extras, so the app is not named, and the context goes unused.
 */
package com.garnomex.lib.permission.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission manager of Oppo's system.
 */
public class OppoIntentFactory implements SettingsIntentFactory {

    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.PermissionManagerActivity"));
        return intent;
    }
}
