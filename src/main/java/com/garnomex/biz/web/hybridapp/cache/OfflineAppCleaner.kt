/*
 * Deletes cached offline app directories, along with their AppKeyStore entries, when more than
 * MIN_APP_COUNT apps are recorded and an app's timestamp is over seven days old. init must be
 * called first, because offlineAppKV is lateinit and reading it earlier throws. scheduleCleanup
 * limits runs to one per hour and posts cleanUp to the IO thread through BcyHandlers, while a
 * direct call to cleanUp runs on the caller's thread.
 */
package com.garnomex.biz.web.hybridapp.cache

import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.utils.FileUtils
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic

object OfflineAppCleaner {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "OfflineAppCleaner"

    // 自清理所需，index文件，存入本地已下载的offline应用的key和下载到的文件夹
    private lateinit var offlineAppKV: AppKeyStore

    @JvmStatic
    fun init(kv: AppKeyStore) {
        if (PatchProxy.proxy(arrayOf<Any?>(kv), null, quickRedirect, true, 16895).isSupported) {
            return
        }
        offlineAppKV = kv
    }

    // 清理策略：缓存的应用10个以上，且上次使用时间距离当前时间7天以上
    // 1小时内最多清理一次
    private const val EXPIRE_AFTER_MS = 1000 * 60 * 60 * 24 * 7
    private const val MIN_APP_COUNT = 10
    private const val CLEAN_INTERVAL_MS = 1000 * 60 * 60
    /**
     * Because this starts at 0, the first scheduleCleanup call always runs.
     */
    private var lastCleanTime: Long = 0

    // 这是一个异步调用
    @JvmStatic
    fun scheduleCleanup() {
        if (PatchProxy.proxy(arrayOf<Any?>(), null, quickRedirect, true, 16894).isSupported) {
            return
        }
        val now = System.currentTimeMillis()
        // For example, with lastCleanTime 1,000,000 and now 2,000,000, the sum 4,600,000 is
        // greater than now, so the call is skipped.
        if (lastCleanTime + CLEAN_INTERVAL_MS > now) {
            return
        }
        // The time is set before the task is posted, so even a failed run blocks the next one for
        // an hour.
        lastCleanTime = now
        BcyHandlers.runOnIoThread {
            cleanupTask()
        }

    }

    @JvmStatic
    private fun cleanupTask() {
        if (PatchProxy.proxy(arrayOf<Any?>(), null, quickRedirect, true, 16892).isSupported) {
            return
        }
        cleanUp()
    }

    @JvmStatic
    fun cleanUp() {
        if (PatchProxy.proxy(arrayOf<Any?>(), null, quickRedirect, true, 16893).isSupported) {
            return
        }
        val appKeys = this.offlineAppKV.appKeys
        val removeAppKeys = ArrayList<String>()
        for (appKey in appKeys) {
            val timestamp = offlineAppKV.getTimestamp(appKey)
            val expire = timestamp < System.currentTimeMillis() - EXPIRE_AFTER_MS
            // The count is taken from the full list and not from the keys left over, so with 12
            // expired keys all 12 are removed, dropping the total below MIN_APP_COUNT.
            val exceedMinAppCount = appKeys.size > MIN_APP_COUNT
            if (expire && exceedMinAppCount) {
                removeAppKeys.add(appKey)
            }
        }
        if (removeAppKeys.isNotEmpty()) {
            for (appKey in removeAppKeys) {
                val dir = offlineAppKV.getDir(appKey)
                // A key with no stored directory still has its store entries removed below.
                if (dir != null) {
                    FileUtils.removeDir(dir)
                }
            }
            // Store entries are dropped only after their directories have been deleted.
            offlineAppKV.removeAppKeys(removeAppKeys)
            Logger.i(TAG, "clean up app cache for $removeAppKeys")
        }
    }
}
