/*
 * Gives the image loader its caller context for the comic reader: no cache key, and log parameters
 * rebuilt on each read from the activity's frozen track parameters plus biz_type and operation.
 */
package com.garnomex.biz.comic.reader

import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogParams

class ComicReaderCacheKeyProvider(private val activity: ComicReaderActivity) : CacheKeyProvider {
    override val cacheKey: String?
        get() = null

    override val logParams: LogParams
        get() = ITrackHandler.freezeTrackParams(activity)
                .put("biz_type", "comic")
                .put("operation", "load")
}
