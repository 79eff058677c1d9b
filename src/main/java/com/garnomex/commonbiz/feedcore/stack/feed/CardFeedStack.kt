/*
 * Builds a two-block layout for a Feed: an author header, then the shared content block from
 * FeedPromoteStack. The feed service's follow switch picks the header block class. Each override
 * consults PatchProxy first and runs its own body only when the proxy result is not supported.
 */
package com.garnomex.commonbiz.feedcore.stack.feed

import com.garnomex.commonbiz.feedcore.block.follow.FollowTextBlock
import com.garnomex.commonbiz.feedcore.block.follow.PlainTextBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CardFeedStack : CachedBlockStack<Feed>() {
    /**
     * Accepts every Feed unless a patch supplies another answer.
     */
    override fun matches(data: Feed): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(data), this, patchRedirect, false, 19465)
        return if (result.isSupported) {
            (result.result as Boolean)
        } else true
    }

    /**
     * The content block is built with isUserHome false, so ganswer items use the original
     * plain-text binder and intro blocks get show_author false.
     */
    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any>(data, blockManager), this, patchRedirect, false, 19464)
        return if (result.isSupported) {
            (result.result as List<Block<*>>)
        } else listOf(
                blockManager.obtainBlockWithConverter(if (CMC.getService(IFeedService::class.java).feedFollowEnable()) FollowTextBlock::class.java else PlainTextBlock::class.java, FeedBindings.authorBinder),
                FeedPromoteStack.createContentBlock(data, false, blockManager))
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
