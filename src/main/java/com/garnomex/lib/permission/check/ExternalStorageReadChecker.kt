/*
 * Decides read access by probing the external storage root directly rather than asking the
 * platform.
 */
package com.garnomex.lib.permission.check

import android.content.Context
import android.os.Environment

internal class ExternalStorageReadChecker : EnabledChecker {

    override fun isEnabled(context: Context): Boolean {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val enable = externalStorageDirectory.exists() && externalStorageDirectory.canRead()
        if (!enable) return false
        // lastModified yields 0 and list yields null when the directory cannot be accessed, so
        // both must succeed for read access to count.
        val lastModified = externalStorageDirectory.lastModified()
        val list = externalStorageDirectory.list()
        return lastModified > 0 && list != null
    }
}
