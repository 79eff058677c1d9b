/*
 * Builds the list of feed types to offer in a fixed order: video always, then live and photo when
 * they are enabled. Each call builds a new list, so config changes take effect on the next call.
 */
package com.bytedance.awemeopen.apps.framework.utils

import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.common.feedtype.FeedType
import com.bytedance.awemeopen.common.feedtype.LiveFeedType
import com.bytedance.awemeopen.common.feedtype.PhotoFeedType
import com.bytedance.awemeopen.common.feedtype.VideoFeedType
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade

object ItemListProvider {
    val instance get() = this
    /**
     * Live is included only when LivePreviewFacade reports it available; photo needs isEnablePhoto
     * to be exactly true, so a null flag leaves it out.
     */
    fun getFullItems(): List<FeedType> {
        val items = mutableListOf<FeedType>()
        items.add(VideoFeedType())
        if (LivePreviewFacade.isLiveAvailable()) {
            items.add(LiveFeedType())
        }
        if (AosExtConfig.getCacheConfig().isEnablePhoto == true) {
            items.add(PhotoFeedType())
        }

        return items
    }

    /**
     * Same as getFullItems without the live check: video, then photo if enabled.
     */
    val basicItems: List<FeedType> get() {
        val items = mutableListOf<FeedType>()
        items.add(VideoFeedType())
        if (AosExtConfig.getCacheConfig().isEnablePhoto == true) {
            items.add(PhotoFeedType())
        }
        return items
    }
}
