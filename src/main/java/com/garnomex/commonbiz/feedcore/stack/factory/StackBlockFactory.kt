/*
 * Supplies the blocks for any Feed in a cached block stack: a space block placed before the
 * content block that FeedPromoteStack builds. Both methods first let the patch redirect answer in
 * place of their own logic.
 */
package com.garnomex.commonbiz.feedcore.stack.factory

import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.stack.feed.FeedPromoteStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StackBlockFactory : CachedBlockStack<Feed>() {
    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(
            arrayOf(
                data,
                blockManager
            ), this, patchRedirect, false, 19419
        )
        // A supported patch result is returned as the block list itself, with an unchecked cast.
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<Block<*>>
        }
        // The spacer is listed before the content block, so it comes first in the stack.
        return listOf(
            blockManager.obtainBlock(SpaceBlock::class.java).apply {
                setBackgroundType(3)
                setBlockHeight(25)
            },
            FeedPromoteStack.createContentBlock(data, false, blockManager)
        )
    }

    override fun accepts(data: Feed): Boolean {
        val result = PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 19420)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Returning true means this stack accepts every feed it is offered.
        return true
    }
}
