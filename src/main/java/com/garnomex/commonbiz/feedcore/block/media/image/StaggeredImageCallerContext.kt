/*
 * Supplies image logging parameters from the block's "extra_log_params" extra, falling back to
 * LogParams.get(), and never provides a cache key.
 */
package com.garnomex.commonbiz.feedcore.block.media.image

import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.lib.base.track.entity.LogParams

class StaggeredImageCallerContext(private val block: StaggeredImageBlock) : CacheKeyProvider {
    override val logParams: LogParams get() = block.extras["extra_log_params"] as? LogParams ?: LogParams.get()

    override val cacheKey: String? get() = null
}
