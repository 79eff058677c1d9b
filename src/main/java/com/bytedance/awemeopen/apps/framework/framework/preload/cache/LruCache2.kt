/*
 * Holds AosCacheModel entries in an LRU cache of two maps with the same keys, guarded by one
 * ReentrantLock. The access-ordered LinkedHashMap tracks recency, and the plain HashMap serves
 * lookups that must not change it. Each put may call shrink. shrink first drops entries older than
 * PreloadConfig.expireMillis and then, if the cache is still over batchSize, evicts the least
 * recently accessed. values() drains the whole cache.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.cache

import com.bytedance.awemeopen.apps.framework.framework.preload.log
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig
import java.util.concurrent.locks.ReentrantLock

/**
 * key为字符串键，value为缓存对象的封装
 */
open class LruCache2<DATA> : Cache<String, AosCacheModel<DATA>> {

    /**
     * 访问有序的map
     */
    private val accessOrderMap: LinkedHashMap<String, AosCacheModel<DATA>> =
        LinkedHashMap(16, 0.75f, true)

    /**
     * 普通的map
     */
    private val normalMap: HashMap<String, AosCacheModel<DATA>> = HashMap()

    /**
     * 缓存池的临界值，超过此值即开启缓存池裁剪
     */
    private val maxSize: Int

    /**
     * 裁剪比例
     */
    private val shrinkRatio: Float

    /**
     * 锁
     */
    private val lock = ReentrantLock()

    /**
     * Both limits are read once from PreloadConfig at construction, so later config changes do not
     * affect an existing cache.
     */
    init {
        shrinkRatio = PreloadConfig.preloadRatio
        maxSize = PreloadConfig.batchSize
    }

    override fun keys(): Set<String> {
        return try {
            lock.lock()
            accessOrderMap.keys
        } finally {
            lock.unlock()
        }
    }

    override fun put(key: String, value: AosCacheModel<DATA>) {
        try {
            lock.lock()
            // Writing both maps keeps their key sets equal, and re-putting an existing key moves
            // it to the most recent end of accessOrderMap.
            accessOrderMap[key] = value
            normalMap[key] = value
            shrink()
            // keys() takes the lock again, which works because ReentrantLock lets the thread that
            // holds it re-enter.
            log("现在的排序${keys()}")
        } finally {
            lock.unlock()
        }
    }

    override fun get(key: String): AosCacheModel<DATA>? {
        return try {
            lock.lock()
            // A read on the access-ordered map marks the key as most recently used, so it is
            // evicted later.
            accessOrderMap[key]
        } finally {
            lock.unlock()
        }
    }

    /**
     * 本方法不修改key在LinkedHashMap的顺序
     */
    override fun peek(key: String): AosCacheModel<DATA>? {
        return try {
            lock.lock()
            normalMap[key]
        } finally {
            lock.unlock()
        }
    }

    override fun remove(key: String): AosCacheModel<DATA>? {
        return try {
            lock.lock()
            // 相同的数据被添加了两遍，所以删的时候需要删两次
            normalMap.remove(key)
            accessOrderMap.remove(key)
        } finally {
            lock.unlock()
        }
    }

    override fun containsKey(key: String): Boolean {
        return try {
            lock.lock()
            // This checks normalMap, so a membership test never changes eviction order.
            normalMap.containsKey(key)
        } finally {
            lock.unlock()
        }
    }

    override fun values(): List<AosCacheModel<DATA>> {
        return try {
            lock.lock()
            // The list is copied before both maps are cleared, so the caller gets every entry from
            // least to most recently accessed and the cache is left empty.
            accessOrderMap.values.toList().apply {
                normalMap.clear()
                accessOrderMap.clear()
            }
        } finally {
            lock.unlock()
        }
    }

    private fun shrink() {
        // Shrinking starts only when the size exceeds maxSize, so at exactly maxSize nothing is
        // removed.
        if (normalMap.size > maxSize) {
            log("<<<<<shrink>>>>>CachePool超过最大${maxSize} 限制，先尝试删除过期视频")
            // The loop walks a copy of the keys because entries are removed from normalMap while
            // it runs.
            val copyList = normalMap.keys.toList()
            run {
                copyList.forEach {
                    // isExpired() is true while an entry is still fresh, so fresh entries are kept
                    // and only those older than expireMillis are removed.
                    if (normalMap[it]?.isExpired() == true) {
                    } else {
                        normalMap.remove(it)
                        accessOrderMap.remove(it)
                    }
                }
            }
        }
        // 仍超过上限时，按比例删除最久未访问的数据
        if (normalMap.size > maxSize) {
            log("<<<<<shrink>>>>>还是超过最大限制${maxSize}，需要删除CachePool 20%的数据")
            // sum is a float that drops by one per eviction, so ceil(maxSize * shrinkRatio)
            // entries go; for example, maxSize 10 and ratio 0.25 give 2.5, which removes three.
            var sum = maxSize * shrinkRatio
            while (sum > 0) {
                // The first key of an access-ordered map is the least recently used one.
                val key = accessOrderMap.keys.first()
                normalMap.remove(key)
                accessOrderMap.remove(key)
                sum--
            }
            log("<<<<<shrink>>>>>当前CachePool的大小 ${accessOrderMap.size}")
        }
    }
}
