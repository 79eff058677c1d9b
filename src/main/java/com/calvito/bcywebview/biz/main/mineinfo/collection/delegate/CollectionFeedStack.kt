/*
 * Block stack for Feed items: matches decides whether a feed applies, and createBlocks returns the
 * blocks that make up that feed's card. As an object it is a single instance, shared by every
 * FeedStackDelegate that names it. Both methods defer to PatchProxy first.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.feedcore.block.userpost.UserPostBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CollectionFeedStack : CachedBlockStack<Feed>() {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, changeQuickRedirect, false, 1112)
        return if (proxy.isSupported) {
            proxy.result as List<Block<*>>
        } else {
            // The header comes first and the content second. The UserPostBlock is obtained from
            // blockManager with FeedBindings.workFlagsBinder as its converter. The content block
            // comes from FeedPromoteStack.createContentBlock, called with this feed and false.
            val blocks = listOf(
                    blockManager.obtainBlockWithConverter(
                            UserPostBlock::class.java,
                            FeedBindings.workFlagsBinder),
                    FeedPromoteStack.createContentBlock(
                            data,
                            false,
                            blockManager))
            blocks
        }
    }

    /**
     * Returns false only when item_detail is null and true otherwise; no other field of the feed
     * is checked.
     */
    override fun matches(data: Feed): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 1113)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            data.item_detail != null
        }
    }
}
