/*
 * Describes the author section of a feed card as two blocks: a follow button bound to the author
 * data and an author intro bound to the text props, both with background type 1. Every feed
 * matches this stack unless PatchProxy.proxy supplies a different answer.
 */
package com.garnomex.biz.item.detail.view.block

import com.garnomex.commonbiz.feedcore.block.follow.FollowButtonBlock
import com.garnomex.commonbiz.feedcore.block.intro.AuthorIntroBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object AuthorBlockStack : CachedBlockStack<Feed>() {
    /**
     * Each method returns the PatchProxy result when the proxy reports the call as supported and
     * only runs its own body otherwise.
     */
    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, changeQuickRedirect, false, 8437)
        if (localPatchProxy.isSupported) {
            return localPatchProxy.result as List<Block<*>>
        }
        return listOf(
            blockManager.obtainBlockWithConverter(
                FollowButtonBlock::class.java,
                FeedBindings.authorBinder
            ).apply { setBackgroundType(1) },
            blockManager.obtainBlockWithConverter(AuthorIntroBlock::class.java, FeedBindings.textPropsBinder)
                .apply {
                    setBackgroundType(1)
                    // The intro block is told not to show the author, since the follow block
                    // already presents it.
                    extras.put("show_author", false)
                }
        )
    }

    /**
     * Returning true accepts any feed for this stack.
     */
    override fun matches(data: Feed): Boolean {
        val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8438)
        if (localPatchProxy.isSupported) {
            return localPatchProxy.result as Boolean
        }
        return true
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
