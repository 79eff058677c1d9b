package com.garnomex.commonbiz.feedcore.block.media.image

import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.lib.base.track.entity.LogParams

class StaggeredImageCallerContext(private val block: StaggeredImageBlock) : CacheKeyProvider {
    /**
     * Null when extras lack the key or hold something other than LogParams.
     */
    override fun getLogParams(): LogParams? = block.extras["extra_log_params"] as? LogParams

    override fun getCacheKey(): String? = null
}
