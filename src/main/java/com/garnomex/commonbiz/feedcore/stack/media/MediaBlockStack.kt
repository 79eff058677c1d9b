/*
 * Picks one media block per feed item from a lazily built table keyed by the item's type string.
 * accepts checks that the type has an entry, and createBlocks looks it up and returns the block it
 * builds, or an empty list. Each entry asks the given BlockManager for a block class paired with a
 * FeedBindings binder.
 */
package com.garnomex.commonbiz.feedcore.stack.media

import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.block.media.article.ArticleBriefBlock
import com.garnomex.commonbiz.feedcore.block.media.image.MultiImageBlock
import com.garnomex.commonbiz.feedcore.block.media.image.RoundMultiImageBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoActionBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoCoverBlock2
import com.garnomex.commonbiz.feedcore.block.media.video.VideoPlayerBlock
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.dataplatform.experiment.ExperimentFlags

/**
 * 放置feed内媒体内容容子的blockStack。
 *
 * 实际上是通过策略模式维护的provider列表来适配
 */
object MediaBlockStack : CachedBlockStack<Feed>() {

    /**
     * The map is built on the first read of providers.value, but the style, setting and experiment
     * checks run inside the lambdas, so they are evaluated again on every call.
     */
    private val providers = lazy {
        val imageProvider: (Feed, BlockManager) -> PaddingBlock<*> = { _, blockManager ->
            if (FeedManager.getInstance().primaryStyle.isSkippable) {
                blockManager.obtainBlockWithConverter(
                    RoundMultiImageBlock::class.java,
                    FeedBindings.imageGridBinder
                )
            } else {
                blockManager.obtainBlockWithConverter(
                    MultiImageBlock::class.java, FeedBindings.imageGridBinder
                )
            }
        }

        val articleProvider: (Feed, BlockManager) -> ArticleBriefBlock = { _, blockManager ->
            blockManager.obtainBlockWithConverter(
                ArticleBriefBlock::class.java,
                FeedBindings.mediaListBinder
            )
        }

        val videoProvider: (Feed, BlockManager) -> VideoCoverBlock2 = { feed, blockManager ->
            when (ExperimentFlags.getVideoAutoPlayExperiment(true)) {
                1 -> {
                    val block =
                        if (PlaybackSettings.isAutoPlayOnWifi() && PlaybackSettings.isCompactAspect(
                                feed.item_detail?.video_info?.videoWidth ?: 0,
                                feed.item_detail?.video_info?.videoHeight ?: 0
                            )
                        ) {
                            blockManager.obtainBlockWithConverter(
                                VideoActionBlock::class.java,
                                FeedBindings.videoBinder
                            )
                        } else {
                            blockManager.obtainBlockWithConverter(
                                VideoPlayerBlock::class.java,
                                FeedBindings.videoBinder
                            )
                        }
                    block
                }

                else -> {
                    blockManager.obtainBlockWithConverter(
                        VideoCoverBlock2::class.java,
                        FeedBindings.videoBinder
                    )
                }
            }
        }


        // Keys are matched exactly against item_detail.type, so a type not listed, such as
        // "question", gets no block.
        mapOf(
            "note" to imageProvider,
            "ganswer" to imageProvider,
            "comic_card" to imageProvider,
            "article" to articleProvider,
            "video" to videoProvider,
        )
    }

    /**
     * A null type returns false, since no key is null.
     */
    fun hasProvider(type: String?) = providers.value.containsKey(type)

    fun createBlock(type: String, feed: Feed, blockManager: BlockManager): PaddingBlock<*>? {
        // Null only when the type has no entry.
        return providers.value[type]?.invoke(feed, blockManager)
    }

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        val list = mutableListOf<Block<*>>()
        val type = feed.item_detail.type
        val block =
            createBlock(type, feed, blockManager)
        // So the list holds at most one block.
        if (block != null) {
            list.add(block)
        }

        return list
    }

    /**
     * True exactly for the types that createBlocks can build.
     */
    override fun accepts(feed: Feed): Boolean {
        return hasProvider(feed.item_detail.type)
    }

}
