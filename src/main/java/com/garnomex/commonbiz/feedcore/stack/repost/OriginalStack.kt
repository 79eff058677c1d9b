/*
 * Builds the action part of a card for every feed, with accepts always true: an optional detail
 * block, a social action block and a bottom space block, in that order.
 */
package com.garnomex.commonbiz.feedcore.stack.repost

import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

object OriginalStack : CachedBlockStack<Feed>() {

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        val list = mutableListOf<Block<*>>()
        //detail
        FeedDetailStack.findDetailBlock(feed, blockManager)?.let { list.add(it) }
        //社交交互
        val actionBlock = blockManager.obtainBlockWithConverter(SocialActionBlock::class.java, FeedBindings.statsBinder) as SocialActionBlock
        // A visibleStatus of 0 on the original item puts sharable=false into the action block's
        // extras; the cast above throws if the manager returns another block type.
        if (feed.originalItemDetail.visibleStatus == 0) {
            actionBlock.extras.put("sharable", false)
        }
        list.add(actionBlock)
        //添加底部空间
        val spaceBlock = blockManager.obtainBlock(SpaceBlock::class.java)
        list.add(spaceBlock)
        return list
    }

    override fun accepts(feed: Feed) = true
}
