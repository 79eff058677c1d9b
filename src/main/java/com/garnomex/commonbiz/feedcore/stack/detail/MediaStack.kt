/*
 * Builds the blocks for a Feed: at most one StaggeredTitleBlock, whose text source depends on
 * item_detail.type, followed by a StaggeredLikeBlock bound through FeedItemBinder.authorBinder
 * that is always added last. Because the three checks compare type against different strings, no
 * more than one title block can appear.
 */
package com.garnomex.commonbiz.feedcore.stack.detail

import com.garnomex.commonbiz.feedcore.block.media.StaggeredTitleBlock
import com.garnomex.commonbiz.feedcore.block.interaction.StaggeredLikeBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedItemBinder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class MediaStack : CachedBlockStack<Feed>() {

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return mutableListOf<Block<*>>().apply {
            // A note needs both a non-empty multi and non-blank plain text; a note with blank
            // plain gets no title, only the like block.
            if(data.item_detail.type == "note" && !data.item_detail.multi.isNullOrEmpty() && !data.item_detail.plain.isNullOrBlank()) {
                add(blockManager.obtainBlockWithConverter(
                    StaggeredTitleBlock::class.java,
                    FeedItemBinder.plainTextProvider
                ))
            }
            if(data.item_detail.type == "video" && !data.item_detail.title.isNullOrBlank()) {
                add(blockManager.obtainBlockWithConverter(
                    StaggeredTitleBlock::class.java,
                    FeedItemBinder.titleProvider
                ))
            }
            // For ganswer only multi is checked; any type matching none of the three strings
            // yields just the like block.
            if(data.item_detail.type == "ganswer" && !data.item_detail.multi.isNullOrEmpty()) {
                add(blockManager.obtainBlockWithConverter(
                    StaggeredTitleBlock::class.java,
                    FeedItemBinder.groupNameProvider
                ))
            }
            add(blockManager.obtainBlockWithConverter(
                StaggeredLikeBlock::class.java,
                FeedItemBinder.authorBinder
            ))
        }
    }

    override fun matches(data: Feed): Boolean = true

}
