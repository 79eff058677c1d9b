/*
 * Caches compiled command lists by trimmed expression text in an Android LruCache, or caches
 * nothing while the size is zero or below.
 */
package com.bytedance.express.cache

import android.os.Build
import android.util.LruCache
import com.bytedance.express.ExprHolder
import com.bytedance.express.command.Command

internal class ExpressionCache(maxSize: Int) {
    private var cache: LruCache<String, List<Command>>? = null

    init {
        // maxSize <= 0，表示不开启缓存功能
        if (maxSize > 0) {
            cache = LruCache(maxSize)
        }
    }

    // 传入 0 来禁用缓存
    fun resize(newMaxSize: Int) {
        if (newMaxSize <= 0) {
            cache = null
        } else if (cache == null) {
            cache = LruCache(newMaxSize)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cache?.resize(newMaxSize)
        }
    }

    fun cacheCommands(expr: String, commands: List<Command>) {
        ExprHolder.get()?.let {
            it.runWithExceptionHandler(block = { cache?.put(expr.trim(), commands) })
        }
    }

    /**
     * Keys are trimmed as in cacheCommands, so text with extra padding finds the same entry.
     */
    fun getCachedCommands(expr: String): List<Command>? {
        return cache?.get(expr.trim())
    }

}
