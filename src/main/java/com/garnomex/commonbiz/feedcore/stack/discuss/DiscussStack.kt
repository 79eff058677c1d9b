/*
 * Renders a discuss card as a single content block bound with the answer group binder.
 */
package com.garnomex.commonbiz.feedcore.stack.discuss

import com.garnomex.commonbiz.feedcore.block.discuss.DiscussContentBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

class DiscussStack : CachedBlockStack<Feed>() {

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        val contentBlock = blockManager.obtainBlockWithConverter(DiscussContentBlock::class.java, FeedBindings.answerGroupBinder)
        return listOf(contentBlock)
    }

    /**
     * Requires both the discuss_card tl_type and a non-null groupDetail; a discuss_card feed
     * without groupDetail is rejected here.
     */
    override fun accepts(feed: Feed) = feed.tl_type == "discuss_card" && feed.groupDetail != null
}
