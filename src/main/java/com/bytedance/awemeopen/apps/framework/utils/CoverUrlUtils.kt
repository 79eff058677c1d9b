package com.bytedance.awemeopen.apps.framework.utils

import com.bytedance.awemeopen.bizmodels.feed.Video
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel

/**
 * Picks a video's cover image for the works grid. A cover with no url counts as missing.
 */
object CoverUrlUtils {

    fun getResetCoverUrlModel(video: Video): UrlModel? = usable(video.resetCover) ?: getStaticCoverUrlModel(video)

    /** A meteor-mode item shows its original cover, else the plain one. */
    fun getMeteorCoverUrlModel(video: Video): UrlModel? = usable(video.originCover) ?: getStaticCoverUrlModel(video)

    fun getDynamicCoverUrlModel(video: Video): UrlModel? = usable(video.dynamicCover)

    fun getFallbackCoverUrlModel(video: Video): UrlModel? = usable(video.originCover)

    fun getStaticCoverUrlModel(video: Video): UrlModel? = usable(video.cover) ?: usable(video.originCover)

    private fun usable(model: UrlModel?): UrlModel? = if (model?.urlList.isNullOrEmpty()) null else model
}
