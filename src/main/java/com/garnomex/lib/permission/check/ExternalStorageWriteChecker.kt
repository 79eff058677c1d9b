/*
 * Decides write access to external storage by actually touching a test file in its root.
 */
package com.garnomex.lib.permission.check

import android.content.Context
import android.os.Environment
import java.io.File

internal class ExternalStorageWriteChecker : EnabledChecker {

    @Suppress("DEPRECATION")
    override fun isEnabled(context: Context): Boolean {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val enable = externalStorageDirectory.exists() && externalStorageDirectory.canWrite()
        if (!enable) return false
        val permissionFile = File(externalStorageDirectory, "ANDROID.PERMISSION.TEST")
        // A present file must be deletable and an absent one creatable, so successive successful
        // calls alternately create and remove the file.
        return if (permissionFile.exists()) permissionFile.delete()
        else permissionFile.createNewFile()
    }
}
