/*
 * Contract answering whether a named permission is granted for a context.
 */
package com.garnomex.lib.permission.check

import android.content.Context

internal interface ContainerBridgeModule {

    fun isGranted(context: Context, permission: String): Boolean
}
