/*
 * Returns the shared PreloadEngine instance, typed as a PreloadCache.
 */
@file:JvmName("PreloadCacheKt")

package com.garnomex.lib.videocore.preload

import com.garnomex.lib.videocore.preload2.PreloadEngine

/**
 * 获取预加载引擎
 *
 */
fun getPreloadCache(): PreloadCache<*> {
    return PreloadEngine.instance
}
