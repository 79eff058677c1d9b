/*
 * Chooses the blocks for a Feed item from its recommendation type and the constructor flags, and
 * every branch ends with a block from createContentBlock. Recommendation types take precedence
 * over showFollowState, which takes precedence over showDislike. Follow-capable block variants
 * appear only when the feed service's follow switch and showFollowAction are both on.
 * createContentBlock is shared with the other feed stacks and sets the content block's visibility
 * or extras by item type.
 */
package com.garnomex.commonbiz.feedcore.stack.feed

import android.view.View
import com.garnomex.commonbiz.feedcore.block.intro.AuthorIntroBlock
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.promote.SpecialStatusBlock
import com.garnomex.commonbiz.feedcore.block.promote.TopPromoteMessageBlock
import com.garnomex.commonbiz.feedcore.block.follow.AuthorFollowStateBlock
import com.garnomex.commonbiz.feedcore.block.follow.EmptyBlock
import com.garnomex.commonbiz.feedcore.block.follow.FollowBlock
import com.garnomex.commonbiz.feedcore.block.follow.FollowButtonBlock
import com.garnomex.commonbiz.feedcore.block.follow.ForbidBlock
import com.garnomex.commonbiz.feedcore.block.follow.TopFollowBlock
import com.garnomex.commonbiz.feedcore.block.header.HeaderBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * showFollowAction defaults to true, so by default only the service switch decides whether
 * follow-capable blocks are used.
 */
class FeedPromoteStack(
        private val showDislike: Boolean,
        private val showFollowState: Boolean = false,
        private val showFollowAction: Boolean = true) : CachedBlockStack<Feed>() {

    override fun matches(data: Feed): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(data), this, patchRedirect, false, 19468)
        return if (result.isSupported) {
            (result.result as Boolean)
        } else true
    }

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any>(data, blockManager), this, patchRedirect, false, 19467)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }

        // A missing recommend_detail gives null here, which matches neither recommendation case
        // and falls through to the flag branches.
        val recommendType = data.recommend_detail?.recommend_type
        val followEnabled = CMC.getService(IFeedService::class.java).feedFollowEnable() && showFollowAction
        return when {
            // Recommended circles get a header from the recommend binder and build the content
            // block with isUserHome true, which switches ganswer items to the plain-text binder
            // and sets show_author true on intro blocks.
            recommendType == "recommend_circle" -> {
                listOf(blockManager.obtainBlockWithConverter(TopPromoteMessageBlock::class.java, FeedBindings.recommendWordsBinder),
                        blockManager.obtainBlockWithConverter(HeaderBlock::class.java, FeedBindings.recommendBinder),
                        createContentBlock(data, true, blockManager))
            }
            // Recommended users get a follow button bound to the author; neither recommendation
            // branch reads followEnabled.
            recommendType == "recommend_user" -> {
                listOf(blockManager.obtainBlockWithConverter(TopPromoteMessageBlock::class.java, FeedBindings.recommendWordsBinder),
                        blockManager.obtainBlockWithConverter(FollowButtonBlock::class.java, FeedBindings.authorBinder),
                        createContentBlock(data, false, blockManager))
            }
            // Example: showFollowState and showDislike both true with no recommendation type lands
            // here, giving FollowBlock when followEnabled is true and AuthorFollowStateBlock
            // otherwise.
            showFollowState -> {
                listOf(blockManager.obtainBlockWithConverter(if (followEnabled) FollowBlock::class.java else AuthorFollowStateBlock::class.java, FeedBindings.authorBinder),
                        createContentBlock(data, false, blockManager))
            }
            showDislike -> {
                listOf(blockManager.obtainBlockWithConverter(if (followEnabled) FollowBlock::class.java else ForbidBlock::class.java, FeedBindings.authorBinder),
                        createContentBlock(data, false, blockManager))
            }
            else -> listOf(blockManager.obtainBlockWithConverter(SpecialStatusBlock::class.java, FeedBindings.visibilityBinder),
                    blockManager.obtainBlockWithConverter(if (followEnabled) TopFollowBlock::class.java else EmptyBlock::class.java, FeedBindings.authorBinder),
                    createContentBlock(data, false, blockManager))
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        fun createContentBlock(data: Feed, isUserHome: Boolean, blockManager: BlockManager): Block<*> {
            // the boolean argument is handed to the patch proxy as a byte
            val result = PatchProxy.proxy(arrayOf<Any>(data, (if (isUserHome) 1 else 0).toByte(), blockManager), this, patchRedirect, false, 19466)
            if (result.isSupported) {
                return result.result as Block<*>
            }

            val type = data.item_detail.type
            // Images count as present only when multi is non-null and non-empty, so an empty list
            // behaves like no images.
            val hasImage = data.item_detail.multi != null && data.item_detail.multi.isNotEmpty()
            if (type == "ganswer") {
                val converterFactory = if (!isUserHome) FeedBindings.originalPlainTextBinder else FeedBindings.plainTextBinder
                // A ganswer with images hides its description content; without images the content
                // stays visible.
                val block = blockManager.obtainBlockWithConverter(DescriptionBlock::class.java, converterFactory)
                (block as DescriptionBlock).setContentVisibility(if (hasImage) View.GONE else View.VISIBLE)
                return block
            } else {
                val block = blockManager.obtainBlockWithConverter(AuthorIntroBlock::class.java, FeedBindings.textPropsBinder)
                val introBlock = block as AuthorIntroBlock
                // Every non-ganswer item stores show_author. max_lines is set only for repost
                // (100) and for a note without images (6), and other types get no max_lines entry
                // here.
                introBlock.extras.put("show_author", isUserHome)
                if (type == "repost") {
                    introBlock.extras.put("max_lines", 100)
                } else if (type == "note" && !hasImage) {
                    introBlock.extras.put("max_lines", 6)
                }

                return block
            }
        }
    }
}
