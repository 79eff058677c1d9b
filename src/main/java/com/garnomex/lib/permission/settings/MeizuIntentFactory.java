package com.garnomex.lib.permission.settings;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app security page of Meizu's system for this app.
 */
public class MeizuIntentFactory implements SettingsIntentFactory {

    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        return intent;
    }
}
