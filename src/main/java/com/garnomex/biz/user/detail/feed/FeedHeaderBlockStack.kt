/*
 * Builds the blocks for a Feed that has item detail. It combines a special-status block fed by the
 * visibility binder, a user-post block fed by the work-flags binder, and a promote content block
 * from FeedPromoteStack. Through the shared redirect field, the patch proxy can replace either
 * method's result.
 */
package com.garnomex.biz.user.detail.feed

import com.garnomex.commonbiz.feedcore.block.promote.SpecialStatusBlock
import com.garnomex.commonbiz.feedcore.block.userpost.UserPostBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object FeedHeaderBlockStack : CachedBlockStack<Feed>() {

    @JvmField
    var redirect: ChangeQuickRedirect? = null

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, redirect, false, 13690)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }
        val specialStatusBlock = blockManager.obtainBlockWithConverter(SpecialStatusBlock::class.java, FeedBindings.visibilityBinder)
        val userPostBlock = blockManager.obtainBlockWithConverter(UserPostBlock::class.java, FeedBindings.workFlagsBinder)
        val promoteBlock = FeedPromoteStack.createContentBlock(data, false, blockManager)
        // The blocks are returned in a fixed order: status first, then the user post, then the
        // promote block.
        return listOf(specialStatusBlock, userPostBlock, promoteBlock)
    }

    override fun matches(data: Feed): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(data), this, redirect, false, 13691)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returns false for any feed whose item detail is null, so this stack only claims feeds
        // that carry item detail.
        return data.getItem_detail() != null
    }
}
