/*
 * Reports whether the app may change system settings.
 */
package com.garnomex.lib.permission.check

import android.content.Context
import android.os.Build
import android.provider.Settings

internal class WriteSettingsChecker : EnabledChecker {

    override fun isEnabled(context: Context): Boolean {
        // Below API 23 there is no per-app switch, so writing is assumed allowed.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
        else Settings.System.canWrite(context)
    }
}
