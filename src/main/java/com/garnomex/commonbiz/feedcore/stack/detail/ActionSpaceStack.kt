/*
 * For any Feed, produces a fixed pair of blocks in order: the ActionBottomBlock bound through
 * FeedBindings.actionBinder, then a thin SpaceBlock.
 */
package com.garnomex.commonbiz.feedcore.stack.detail

import com.garnomex.commonbiz.feedcore.block.interaction.ActionBottomBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class ActionSpaceStack : CachedBlockStack<Feed>() {

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return listOf(
            blockManager.obtainBlockWithConverter(
                ActionBottomBlock::class.java,
                FeedBindings.actionBinder
            ),
            blockManager.obtainBlock(SpaceBlock::class.java).apply {
                // The spacer is inset 12 on each side and only 1 high, so it forms a narrow strip
                // under the action bar rather than a full-width gap.
                setLeftMargin(12)
                setRightMargin(12)
                setBlockHeight(1)
            }
        )
    }

    /**
     * matches is true for every Feed, so no item is filtered out here.
     */
    override fun matches(data: Feed): Boolean = true
}
