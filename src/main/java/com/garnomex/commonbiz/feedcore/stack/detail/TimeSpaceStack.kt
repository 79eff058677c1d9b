/*
 * For any Feed, produces a BottomTimeBlock bound through FeedBindings.answerSummaryBinder followed
 * by a thin spacer, configured the same way ActionSpaceStack configures the one under its action
 * bar.
 */
package com.garnomex.commonbiz.feedcore.stack.detail

import com.garnomex.commonbiz.feedcore.block.time.BottomTimeBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class TimeSpaceStack : CachedBlockStack<Feed>() {

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return listOf(
            blockManager.obtainBlockWithConverter(
                BottomTimeBlock::class.java,
                FeedBindings.answerSummaryBinder
            ),
            blockManager.obtainBlock(SpaceBlock::class.java).apply {
                // Margins of 12 on both sides and a height of 1 keep the spacer a narrow inset
                // strip below the time block.
                setLeftMargin(12)
                setRightMargin(12)
                setBlockHeight(1)
            }
        )
    }

    override fun matches(data: Feed): Boolean = true
}
