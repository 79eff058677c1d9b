/*
 * Lets a caller context override image cache keys and supply image-load log parameters.
 */
package com.garnomex.imageloader

import com.garnomex.lib.base.track.entity.LogParams

interface CacheKeyProvider {

    val cacheKey: String?

    val logParams: LogParams
}
