/*
 * Turns one feed item into a single list block, choosing it by the item's type string. For each
 * type, the factory asks the BlockManager for a text, image or video block with the binder that
 * fits that type. accepts only checks that a factory exists for the type, and createBlocks looks
 * the factory up and wraps the result in a list. The factory map is built lazily on first use. Its
 * lambdas read extraLogParams each time they run and put it into the extras of image and video
 * blocks under EXTRA_LOG_PARAMS.
 */
package com.garnomex.commonbiz.feedcore.stack.media

import com.garnomex.commonbiz.feedcore.block.media.article.StaggeredTextBlock
import com.garnomex.commonbiz.feedcore.block.media.image.StaggeredImageBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoCoverBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedItemBinder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class MediaBlockStack2 : CachedBlockStack<Feed> {

    constructor() : super()

    /**
     * Stays null when the no-argument constructor is used, so image and video blocks then get null
     * under EXTRA_LOG_PARAMS.
     */
    private var extraLogParams: LogParams? = null

    constructor(extraLogParams: LogParams) : super() {
        this.extraLogParams = extraLogParams
    }

    // Block factories keyed by the feed item type
    private val providers
            by lazy {
                mapOf<String, (Feed, BlockManager) -> Block<*>>(
                        "note" to { feed, manager ->
                            if (feed.item_detail.multi.isNullOrEmpty()) {
                                manager.obtainBlockWithConverter(StaggeredTextBlock::class.java, FeedItemBinder.mediaTextBinder)
                            } else {
                                manager.obtainBlockWithConverter(StaggeredImageBlock::class.java,
                                        FeedItemBinder.mediaImageBinder).apply {
                                    extras.put(EXTRA_LOG_PARAMS, extraLogParams)
                                }
                            }
                        },
                        "ganswer" to { feed, manager ->
                            if (feed.item_detail.multi.isNullOrEmpty()) {
                                // Same as "note" except for the text binder, which here is
                                // mediaTextGroupBinder.
                                manager.obtainBlockWithConverter(StaggeredTextBlock::class.java, FeedItemBinder.mediaTextGroupBinder)
                            } else {
                                manager.obtainBlockWithConverter(StaggeredImageBlock::class.java,
                                        FeedItemBinder.mediaImageBinder).apply {
                                    extras.put(EXTRA_LOG_PARAMS, extraLogParams)
                                }
                            }
                        },
                        "article" to { _, manager ->
                            manager.obtainBlockWithConverter(StaggeredTextBlock::class.java, FeedItemBinder.mediaTextTitleBinder)
                        },
                        "video" to { _, manager ->
                            manager.obtainBlockWithConverter(VideoCoverBlock::class.java, FeedItemBinder.mediaVideoBinder).apply {
                                extras.put(EXTRA_LOG_PARAMS, extraLogParams)
                            }
                        })
            }

    /**
     * A null type returns false, since no map key is null.
     */
    fun hasProvider(type: String?) = providers.containsKey(type)

    /**
     * Returns null for a type with no factory instead of throwing.
     */
    fun createBlock(type: String, data: Feed, blockManager: BlockManager): Block<*>? =
            providers[type]?.invoke(data, blockManager)


    override fun accepts(data: Feed): Boolean = hasProvider(data.item_detail.type)

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = mutableListOf<Block<*>>()
        // An unknown type leaves the list empty, so the method never fails on it.
        val block = createBlock(data.item_detail.type, data, blockManager)
        block?.let { result.add(it) }
        return result
    }

    companion object {
        /**
         * The lambdas store the log params in block extras under this key, and anything reading
         * them must use the same string.
         */
        const val EXTRA_LOG_PARAMS = "extra_log_params"
    }

}
