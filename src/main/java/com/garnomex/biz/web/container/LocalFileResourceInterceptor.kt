/*
 * Answers web resource requests with files from local storage, streaming the chosen file in a
 * WebResourceResponse. shouldInterceptRequest passes the request URL to shouldInterceptUri, which
 * reads the host and path and asks the subclass's resolveFile for a File. The file is served only
 * when it exists and its canonical path lies under the app's external files directory; every other
 * case returns null. Each non-abstract method first calls PatchProxy with changeQuickRedirect and
 * returns the proxy's result instead when it reports the call as supported.
 */
package com.garnomex.biz.web.container

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.garnomex.biz.web.callback.ResourceInterceptor
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.File
import java.io.FileInputStream

abstract class LocalFileResourceInterceptor : ResourceInterceptor {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val TAG = "LocalFileResourceInterceptor"
    }

    override fun shouldInterceptUri(uri: Uri): WebResourceResponse? {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(uri), this, changeQuickRedirect, false, 16839);
        if (patchRes.isSupported) {
            return patchRes.result as WebResourceResponse?
        }
        // In debug builds every occurrence of the dev proxy text is cut from the whole URI string
        // and the result is parsed again, so the host and path below come from the stripped form;
        // other builds use uri unchanged.
        var inputUri = uri
        if (App.debug()) {
            var uriStr = uri.toString()
            if (uriStr.contains("dev-proxy.example")) {
                uriStr = uriStr.replace("dev-proxy.example", "");
            }
            inputUri = Uri.parse(uriStr)
        }
        val host = inputUri.host
        val path = inputUri.path
        val file = resolveFile(host, path)
        if (file != null && file.exists()) {
            // The canonical form resolves symbolic links and .. segments, so a resolved path such
            // as files/../other ends up outside the directory and fails the check below.
            val canonicalFile = file.canonicalFile
            val dirPath = getExternalFilesDirPath()
            // only serve files that resolve inside the app's external files directory
            if (canonicalFile.startsWith(dirPath)) {
                // The stream goes to the response and is not closed here. The MIME type comes from
                // the path's extension, so /a/b.js looks up js, and it is null when no extension
                // matches.
                val fis = FileInputStream(file)
                if (Logger.debug()) {
                    Logger.d(TAG, "intercept $inputUri with local file ${file.absolutePath}")
                }
                return WebResourceResponse(
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(inputUri.path)),
                    "UTF-8",
                    fis
                )
            }
        }
        return null
    }

    override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 16840);
        if (patchRes.isSupported) {
            return patchRes.result as WebResourceResponse?
        }
        return shouldInterceptUri(request.url)
    }

    private fun getExternalFilesDirPath(): String {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16838);
        if (patchRes.isSupported) {
            return patchRes.result as String
        }
        return App.context().getExternalFilesDir("")?.absolutePath ?: ""
    }

    /**
     * Subclasses map host and path to a candidate file. Returning null, or a file that does not
     * exist, leaves the request unanswered by this class.
     */
    abstract fun resolveFile(host: String?, path: String?): File?
}
