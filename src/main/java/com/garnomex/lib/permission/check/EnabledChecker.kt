/*
 * Contract for a yes-or-no probe that needs only a context.
 */
package com.garnomex.lib.permission.check

import android.content.Context

internal interface EnabledChecker {

    fun isEnabled(context: Context): Boolean
}
