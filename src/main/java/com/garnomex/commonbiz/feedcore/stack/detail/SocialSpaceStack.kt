/*
 * For any Feed, produces the SocialActionBlock bound through FeedBindings.statsBinder followed by
 * a SpaceBlock; unlike the spacers in ActionSpaceStack and TimeSpaceStack, no margins or height
 * are set on it here.
 */
package com.garnomex.commonbiz.feedcore.stack.detail

import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class SocialSpaceStack : CachedBlockStack<Feed>() {

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return mutableListOf<Block<*>>().apply {
            add(blockManager.obtainBlockWithConverter(SocialActionBlock::class.java, FeedBindings.statsBinder))
            add(blockManager.obtainBlock(SpaceBlock::class.java))
        }
    }

    /**
     * matches is true for every Feed.
     */
    override fun matches(data: Feed): Boolean = true

}
