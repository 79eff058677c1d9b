/*
 * Builds the embedded original-content part of a repost card from feed.originalItemDetail. When
 * visibleStatus is 0 it returns only an inaccessible block; otherwise it adds text blocks chosen
 * by the original type, an optional media block, and collection and tag blocks. It then marks
 * every block as original content and gives PaddingBlock instances background type 2. The last
 * block, if it is a PaddingBlock, gets a bottom padding from the primary style.
 */
package com.garnomex.commonbiz.feedcore.stack.repost

import android.view.View
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.block.intro.AuthorIntroBlock
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.intro.TextIntroBlock
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.block.interaction.CollectionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.TagBlock
import com.garnomex.commonbiz.feedcore.block.media.RepostInaccessibleBlock
import com.garnomex.commonbiz.feedcore.block.comictop.ComicTopBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.feedcore.stack.media.MediaBlockStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack

/**
 * When false, the collection block is left out even if the original has a collection title.
 */
class RepostStack(private val showCollection: Boolean = true) : CachedBlockStack<Feed>() {

    override fun createBlocks(feed: Feed, blockManager: BlockManager): List<Block<*>> {
        val originalDetail = feed.originalItemDetail
        // Early return: an original with visibleStatus 0 yields a one-block list, so none of the
        // later styling and padding steps run.
        if (originalDetail.visibleStatus == 0) {
            val inaccessibleBlock = blockManager.obtainBlockWithConverter(RepostInaccessibleBlock::class.java, FeedBindings.visibleStatusBinder)
            return listOf(inaccessibleBlock)
        }
        val list = mutableListOf<Block<*>>()
        //正文
        val type = originalDetail.type
        // A null or empty multi list both give false.
        val hasMulti = originalDetail.multi?.isNotEmpty() == true
        list.addAll(createBlocksForType(type, hasMulti, blockManager))
        //媒体
        MediaBlockStack.createBlock(type, feed, blockManager)?.let { list.add(it) }
        //分集
        if (showCollection && originalDetail.collection?.title?.isNotEmpty() == true) {
            val collectionBlock = blockManager.obtainBlockWithConverter(CollectionBlock::class.java, FeedBindings.collectionBinder)
            list.add(collectionBlock)
        }
        //标签
        if (originalDetail.post_tags?.isNotEmpty() == true) {
            val tagBlock = blockManager.obtainBlockWithConverter(TagBlock::class.java, FeedBindings.tagBinder)
            list.add(tagBlock)
        }
        //转社BG Type
        list.forEach {
            // Only PaddingBlock instances get background type 2, but the origin_card_content extra
            // is set on all blocks.
            if (it is PaddingBlock) {
                it.setBackgroundType(2)
            }
            it.extras.put("origin_card_content", true)
        }
        //转社底部补白
        list.lastOrNull()?.let {
            // Skippable primary style gives 10, otherwise 12; a last block that is not a
            // PaddingBlock keeps its padding.
            if (it is PaddingBlock) {
                it.setPaddingBottom(if (FeedManager.getInstance().getPrimaryStyle().isSkippable) 10 else 12)
            }
        }
        return list
    }

    override fun accepts(feed: Feed) = feed.item_detail.type == "repost"

    /**
     * Picks the text blocks: comic_card gives top and intro blocks, ganswer gives a description
     * block, any other type gives an author intro block with the author hidden.
     */
    private fun createBlocksForType(type: String, hasMulti: Boolean, blockManager: BlockManager): List<Block<*>> {
        if (type == "comic_card") {
            val comicTopBlock = blockManager.obtainBlockWithConverter(ComicTopBlock::class.java, FeedBindings.originalHeaderBinder) as PaddingBlock<*>
            val comicIntroBlock = blockManager.obtainBlockWithConverter(TextIntroBlock::class.java, FeedBindings.originalTextBinder) as PaddingBlock<*>
            return listOf(comicTopBlock, comicIntroBlock)
        }
        if (type == "ganswer") {
            val descriptionBlock = blockManager.obtainBlockWithConverter(DescriptionBlock::class.java, FeedBindings.originalRepostBinder) as DescriptionBlock
            // The title is always hidden; the caption shows only when the original has no multi
            // entries.
            descriptionBlock.setTitleVisibility(View.GONE)
            descriptionBlock.setCaptionVisibility(if (hasMulti) View.GONE else View.VISIBLE)
            return listOf(descriptionBlock)
        }
        val authorIntroBlock = blockManager.obtainBlockWithConverter(AuthorIntroBlock::class.java, FeedBindings.originalTextPropsBinder) as AuthorIntroBlock
        authorIntroBlock.extras.put(AuthorIntroBlock.showAuthorKey, false)
        return listOf(authorIntroBlock)
    }
}
