/*
 * Describes the interaction section of a feed card as two blocks: a social action block bound to
 * the feed stats, followed by a spacer, both with background type 1. Any feed matches unless
 * PatchProxy.proxy supplies a different answer.
 */
package com.garnomex.biz.item.detail.view.block

import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object InteractionBlockStack : CachedBlockStack<Feed>() {
    /**
     * Returns the PatchProxy result when the proxy reports the call as supported; otherwise builds
     * the two blocks in display order.
     */
    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, changeQuickRedirect, false, 8439)
        if (localPatchProxy.isSupported) {
            return localPatchProxy.result as List<Block<*>>
        }
        return listOf(
            blockManager.obtainBlockWithConverter(SocialActionBlock::class.java, FeedBindings.statsBinder)
                .apply { setBackgroundType(1) },
            blockManager.obtainBlock(SpaceBlock::class.java)
                .apply { setBackgroundType(1) }
        )
    }

    /**
     * Returning true accepts any feed for this stack.
     */
    override fun matches(data: Feed): Boolean {
        val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 8440)
        if (localPatchProxy.isSupported) {
            return localPatchProxy.result as Boolean
        }
        return true
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
