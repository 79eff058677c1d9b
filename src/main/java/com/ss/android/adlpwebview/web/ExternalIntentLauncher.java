/*
 * Opens a URL in another app by parsing it as an intent URI and starting the matching activity,
 * returning true only when an activity was started.
 */
package com.ss.android.adlpwebview.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.net.URISyntaxException;

class ExternalIntentLauncher {

    /**
     * 打开外部应用
     */
    public static boolean launchExternalIntent(Context context, String url) {

        Intent intent;
        try {
            // A malformed URI returns false without launching anything.
            intent  = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // 仅允许以浏览器方式隐式打开外部应用
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and the selector keeps the intent implicit, so with the browsable
        // category only activities that accept browsable intents match. The URI-grant flags are
        // removed so the parsed intent passes on no URI permissions.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        final ActivityInfo activityInfo = intent.resolveActivityInfo(
                context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        // Only an exported activity that matches as a default is started; a failed start returns
        // false.
        if (activityInfo != null && activityInfo.exported) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

}
