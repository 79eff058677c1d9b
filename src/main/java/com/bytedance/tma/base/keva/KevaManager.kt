/*
 * Sets the host application's context on KevaBuilder, opens Keva repositories by name and builds
 * shared_prefs XML paths. init also reads handler, so the main-looper Handler is created during
 * initialisation rather than on first use.
 */
package com.bytedance.tma.base.keva

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import java.io.File

object KevaManager {

    const val TAG = "KevaManager"

    fun init() {
        val context = BdpManager.getInstance().getService(AoHostService::class. java).application
        KevaBuilder.getInstance().setContext(context)

        // 提前创建 handler
        handler
    }

    /**
     * 返回 shared_prefs 目录下对应名称的 xml 文件
     */
    fun getSharedPrefsFile(context: Context, name: String): File {
        val appInfo = context.applicationInfo
        // Yields <dataDir>/shared_prefs/<name>.xml, for example cfg.xml for name "cfg". The file
        // is neither created nor checked.
        val dataDir = File(appInfo.dataDir, "shared_prefs")
        return File(dataDir, "$name.xml")
    }

    fun getRepo(repoName: String, mode: Int = 0): Keva {
        return Keva.getRepo(repoName, mode)
    }

    /**
     * Kotlin's default synchronized lazy builds one Handler even when threads read it concurrently
     * the first time.
     */
    private val handlerLazy: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    val handler: Handler
        get() = handlerLazy.value
}
