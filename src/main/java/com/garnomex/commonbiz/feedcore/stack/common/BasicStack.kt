/*
 * Assembles card blocks for every feed, as accepts always returns true: a detail block if
 * FeedDetailStack finds one, then a social action block bound with the stats binder, then a bottom
 * space block.
 */
package com.garnomex.commonbiz.feedcore.stack.common

import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.feedcore.stack.detail.FeedDetailStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

object BasicStack : CachedBlockStack<Feed>() {

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        val list = mutableListOf<Block<*>>()
        //detail
        FeedDetailStack.findDetailBlock(feed, blockManager)?.let { list.add(it) }
        //社交交互
        val actionBlock = blockManager.obtainBlockWithConverter(SocialActionBlock::class.java, FeedBindings.statsBinder)
        //添加底部空间
        val spaceBlock = blockManager.obtainBlock(SpaceBlock::class.java)
        // Added after the optional detail block, so the list holds two or three blocks with the
        // space block last.
        list.addAll(listOf(actionBlock, spaceBlock))
        return list
    }

    override fun accepts(feed: Feed) = true
}
