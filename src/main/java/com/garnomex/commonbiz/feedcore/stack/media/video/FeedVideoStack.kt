/*
 * Builds the one video block for a feed item whose detail type is "video", choosing between the
 * compact VideoActionBlock and the regular VideoPlayerBlock. The compact block is used only when
 * auto-play on Wi-Fi is on and the video's width and height pass PlaybackSettings.isCompactAspect.
 * In every other case the player block is used. Either block gets the stored theme value as its
 * background type.
 */
package com.garnomex.commonbiz.feedcore.stack.media.video

import com.garnomex.commonbiz.feedcore.block.media.video.VideoPlayerBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoActionBlock
import com.garnomex.commonbiz.feedcore.block.padding.InitMarker
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

/**
 * blockTheme 会传给创建出的播放 Block
 */
class FeedVideoStack(@InitMarker private val blockTheme: Int = 0) :
    CachedBlockStack<Feed>() {

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        if (PlaybackSettings.isAutoPlayOnWifi()) {
            // A missing item detail or video info makes the width and height 0, and those zeros
            // are what the aspect check receives.
            val videoWidth = data.item_detail?.video_info?.videoWidth ?: 0
            val videoHeight = data.item_detail?.video_info?.videoHeight ?: 0
            // 视频宽高符合条件时使用紧凑播放 Block
            if (PlaybackSettings.isCompactAspect(videoWidth, videoHeight)) {
                val block = blockManager.obtainBlockWithConverter(VideoActionBlock::class.java, FeedBindings.videoBinder)
                (block as VideoActionBlock).setBackgroundType(blockTheme)
                return listOf(block)
            }
        }
        val block = blockManager.obtainBlockWithConverter(VideoPlayerBlock::class.java, FeedBindings.videoBinder)
        (block as VideoPlayerBlock).setBackgroundType(blockTheme)
        return listOf(block)
    }

    /**
     * A null item detail or any type other than exactly "video" does not match.
     */
    override fun matches(data: Feed): Boolean {
        return data.item_detail?.type == "video"
    }
}
