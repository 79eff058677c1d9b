/*
 * Serves files of one installed offline app to the web container, answering only for the app's
 * virtual host and only for files inside its resource directory.
 */
package com.garnomex.biz.web.hybridapp.cache

import com.garnomex.biz.web.container.LocalFileResourceInterceptor
import java.io.File
import java.io.IOException

/**
 * 离线资源拦截
 *
 */

class OfflineResourceHandler(appId: String, resourceDirPath: String) :LocalFileResourceInterceptor(){

    /**
     * Requests must use the host "<appId>.vhost.offline.example", and any other host gets null.
     */
    private val appHost = "$appId.$HOST"

    private val resourceDir = File(resourceDirPath, appId)

    /**
     * 解析出 [host] 和 [path] 需要的 File
     */
    override fun resolveFile(host: String?, path: String?): File? {
        if (host != appHost){
            return null
        }
        val file = File(resourceDir, path)
        return if (isInsideResourceDir(file)) file else null
    }

    private fun isInsideResourceDir(file: File): Boolean {
        return try {
            val base = resourceDir.canonicalFile
            val target = file.canonicalFile
            // Canonical paths resolve ".." and links. The separator check rejects siblings that
            // share a prefix, e.g. base /x/app does not contain /x/app2/a.
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    companion object{
        const val HOST = "vhost.offline.example"
    }
}
