/*
 * Builds a comic card from two blocks, a comic top block bound with the original header binder and
 * a text intro block bound with the original text binder, for feeds whose item_detail.type is
 * comic_card.
 */
package com.garnomex.commonbiz.feedcore.stack.common

import com.garnomex.commonbiz.feedcore.block.intro.TextIntroBlock
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.block.comictop.ComicTopBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

object ComicStack : CachedBlockStack<Feed>() {

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        // Both casts throw ClassCastException if the manager returns a block that is not a
        // PaddingBlock.
        val comicTopBlock = blockManager.obtainBlockWithConverter(ComicTopBlock::class.java, FeedBindings.originalHeaderBinder) as PaddingBlock<*>
        val comicIntroBlock = blockManager.obtainBlockWithConverter(TextIntroBlock::class.java, FeedBindings.originalTextBinder) as PaddingBlock<*>
        return listOf(comicTopBlock, comicIntroBlock)
    }

    override fun accepts(feed: Feed) = feed.item_detail.type == "comic_card"

}
