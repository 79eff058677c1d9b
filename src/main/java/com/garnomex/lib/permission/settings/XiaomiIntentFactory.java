package com.garnomex.lib.permission.settings;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission editor of Xiaomi's system for this app.
 */
public class XiaomiIntentFactory implements SettingsIntentFactory {

    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
    }
}
