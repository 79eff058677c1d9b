/*
 * Turns a local file path into a FileProvider content URI string. getFileUri wraps the path in a
 * File, and getFileProviderUri builds the URI under a fixed authority and grants read access on it
 * to one fixed external package.
 */
package com.garnomex.commonbiz.share.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.File

class ShareFileUriProvider(private val context: Context) {

    fun getFileUri(url: String): String? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 20685)
        if (proxyResult.isSupported) return proxyResult.result as String?
        val file = File(url)
        return getFileProviderUri(context, file)
    }

    private fun getFileProviderUri(context: Context, file: File?): String? {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(context, file), this, changeQuickRedirect, false, 20684)
        if (proxyResult.isSupported) {
            return proxyResult.result as String?
        }
        // A missing file yields null, so callers must handle a null URI. For example, a path to a
        // deleted file returns null and grants no permission.
        return if (file != null && file.exists()) {
            val fileUri = FileProvider.getUriForFile(context, "com.calvito.bcywebview.fileProvider", file)
            context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return fileUri.toString()
        } else {
            null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
