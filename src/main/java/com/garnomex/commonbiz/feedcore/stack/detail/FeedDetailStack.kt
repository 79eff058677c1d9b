/*
 * Assembles the detail-area blocks for a Feed in a fixed order: an optional collection block, then
 * either the action bar or the tag row, then at most one comment block, then the social stats and
 * a trailing spacer. Each optional slot yields null and listOfNotNull drops it, so the result
 * holds between two and five blocks. The comment choice lives in the companion's findDetailBlock,
 * which can be called without an instance of this stack.
 */
package com.garnomex.commonbiz.feedcore.stack.detail

import com.garnomex.commonbiz.feedcore.block.interaction.ActionBottomBlock
import com.garnomex.commonbiz.feedcore.block.interaction.CollectionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.HotCommentBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SelectedCommentBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.TagBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

/**
 * showCollection lets a caller suppress the collection block even when the feed has a collection
 * title.
 */
class FeedDetailStack(private val showCollection: Boolean = true) : CachedBlockStack<Feed>() {

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return listOfNotNull(
            if (showCollection &&
                data.item_detail?.collection?.title?.isNotEmpty() == true
            ) {
                blockManager.obtainBlockWithConverter(
                    CollectionBlock::class.java,
                    FeedBindings.collectionBinder
                )
            } else null,
            if (!data.feedActionList.isNullOrEmpty()) blockManager.obtainBlockWithConverter(
                ActionBottomBlock::class.java,
                FeedBindings.actionBinder
            ) else if (!data.item_detail?.post_tags.isNullOrEmpty()) {
                blockManager.obtainBlockWithConverter(
                    TagBlock::class.java,
                    FeedBindings.tagBinder
                )
            } else null,
            findDetailBlock(data, blockManager),
            blockManager.obtainBlockWithConverter(
                SocialActionBlock::class.java,
                FeedBindings.statsBinder
            ),
            blockManager.obtainBlock(SpaceBlock::class.java)
        )
    }

    override fun matches(data: Feed): Boolean = true

    companion object {

        // A selected comment takes precedence over the reply list
        fun findDetailBlock(data: Feed, blockManager: BlockManager): Block<*>? {
            if (data.item_detail?.selectedComment?.isNotEmpty() == true) {
                return blockManager.obtainBlockWithConverter(
                    SelectedCommentBlock::class.java,
                    FeedBindings.selectedCommentBinder
                )
            }
            if (data.item_detail?.replies?.isNotEmpty() == true) {
                return blockManager.obtainBlockWithConverter(
                    HotCommentBlock::class.java,
                    FeedBindings.commentBinder
                )
            }
            return null
        }

    }

}
