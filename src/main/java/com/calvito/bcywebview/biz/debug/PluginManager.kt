/*
 * Wraps Mira's plugin queries behind one lazily created, process-wide instance. getInstance
 * returns the instance built by lazyInstance, and both query methods pass through to Mira after
 * the PatchProxy check.
 */
package com.calvito.bcywebview.biz.debug

import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.mira.Mira

class PluginManager {

    /**
     * 输出插件列表
     */
    fun listInstalledPackageNames(): List<String>? {
        // A supported PatchProxy result is cast to the list and returned in place of Mira's
        // answer.
        val proxy =
            PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 490)
        if (proxy.isSupported) {
            return proxy.result as List<String>
        }
        return Mira.getInstalledPackageNames()
    }

    /**
     * 获取插件版本号
     */
    fun getPluginVersion(pkg: String?): Int {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(pkg), this, changeQuickRedirect, false, 491)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // A null or empty package name returns -1 without asking Mira, so the !! below only sees a
        // non-empty name.
        return if (TextUtils.isEmpty(pkg)) {
            -1
        } else {
            Mira.getInstalledPluginVersion(pkg!!)
        }
    }

    companion object PluginManagerCompanion {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * SYNCHRONIZED mode makes concurrent first calls to getInstance share a single
         * PluginManager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val proxy: PatchProxyResult =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 488)
            if (proxy.isSupported) {
                return@lazy proxy.result as PluginManager
            }
            PluginManager()
        }

        @JvmStatic
        fun getInstance(): PluginManager {
            val proxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 489)
            if (proxy.isSupported) {
                return proxy.result as PluginManager
            }
            return lazyInstance.value
        }
    }
}
