/*
 * Accepts every feed and builds a two-block stack for it: a TopWorkTitleBlock filled through
 * TopRankConverter.converter, then the content block from FeedPromoteStack created with false.
 */
package com.garnomex.biz.item.topwork.view.rank

import com.garnomex.biz.item.topwork.view.stack.TopRankConverter
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

object TopWorkBlockProvider : CachedBlockStack<Feed>() {

    override fun accepts(feed: Feed): Boolean = true

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        return listOf(
                blockManager.obtainBlockWithConverter(TopWorkTitleBlock::class.java, TopRankConverter.converter),
                FeedPromoteStack.createContentBlock(feed, false, blockManager)
        )
    }
}
