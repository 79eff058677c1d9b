/*
 * Caches response strings in one KV store and their expiry times in a second store under the same
 * key. Expiry is checked lazily in get. Each put may also start a background sweep of expired
 * entries, at most once per CLEAN_INTERVAL.
 */
package com.garnomex.lib.net.cache

import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV

class DefaultCache : ResponseCache {

    companion object {
        const val CACHE_TAG = "DefaultCache"

        /**
         * In milliseconds: 60 * 1000 * 60 = 3,600,000, which is one hour.
         */
        const val CLEAN_INTERVAL = 60 * 1000 * 60
        const val DATA_KV_ID = "lib_net_cache_data"
        const val EXPIRE_KV_ID = "lib_net_key_expire"
    }

    /**
     * Lazy, so KV.init and opening the store happen on first use rather than at construction.
     */
    private val cacheKVLazy = lazy {
        KV.init(App.context())
        return@lazy KV.withID(DATA_KV_ID)
    }

    private val expireKVLazy = lazy {
        KV.init(App.context())
        return@lazy KV.withID(EXPIRE_KV_ID)
    }

    private fun getCacheKV() = cacheKVLazy.value
    private fun getExpireKV() = expireKVLazy.value

    /**
     * Starting at 0 means the first put always schedules a sweep.
     */
    private var lastCleanupTime = 0L

    /**
     * expire is an absolute time in milliseconds compared with System.currentTimeMillis(), not a
     * duration; passing now + 5000 keeps the entry for five seconds.
     */
    override fun put(key: String, responseData: String, expire: Long) {
        getCacheKV().put(key, responseData)
        getExpireKV().put(key, expire)
        scheduleCleanup()
    }

    override fun get(key: String): String? {
        val currentTimeMillis = System.currentTimeMillis()
        if (!getCacheKV().containsKey(key)) return null
        // 判断是否已经过期
        val expiredTime = getExpireKV().getLong(key)
        // The comparison is strict, so an entry whose expire equals the current time counts as
        // expired.
        if (expiredTime > currentTimeMillis) {
            return getCacheKV().getString(key)
        } else {
            // 已过期，移除掉
            getCacheKV().remove(key)
            getExpireKV().remove(key)
        }
        return null
    }

    override fun remove(key: String) {
        if (!getCacheKV().containsKey(key)) return
        getCacheKV().remove(key)
        getExpireKV().remove(key)
    }

    /**
     * Runs on the IO thread; the map is used only for its removals.
     */
    private fun cleanExpired() {
        val currentTimeMillis = System.currentTimeMillis()
        getCacheKV().allKeys()?.let { keys ->
            keys.filter { it ->
                val expiredTime = getExpireKV().getLong(it)
                return@filter currentTimeMillis > expiredTime
            }.map { it ->
                getCacheKV().remove(it)
                getExpireKV().remove(it)
            }
        }
    }

    override fun scheduleCleanup() {
        val currentTimeMillis = System.currentTimeMillis()
        // If the last sweep ran at time T, a put at T + 30 minutes does nothing, and a put after T
        // + 60 minutes starts a new sweep.
        if (currentTimeMillis - lastCleanupTime > CLEAN_INTERVAL) {
            lastCleanupTime = currentTimeMillis
            BcyHandlers.runOnIoThread(Runnable { cleanExpired() })
        }
    }

    override fun clear() {
        // Runs asynchronously, so a get made right after clear() may still return data.
        BcyHandlers.runOnIoThread(Runnable {
            getCacheKV().clear() // 清空缓存数据
            getExpireKV().clear() // 清空过期信息
        })
    }

}
