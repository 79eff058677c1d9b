/*
 * Builds a white card from four blocks for feeds whose original item has visibleStatus 0, and
 * decides which view actions the card claims. accept filters the items and createBlocks asks the
 * BlockManager for each block in a fixed order. onViewAction answers true for every action except
 * removal and dislike.
 */
package com.garnomex.commonbiz.feedcore.list.blocks

import android.graphics.Color
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.block.follow.EmptyBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.block.media.InaccessibleBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedBlockGroup : BlockDelegate<Feed>() {

    init {
        // Called once at construction rather than for each item.
        setBackgroundColor(Color.WHITE)
    }

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, changeQuickRedirect, false, 19286)
        return if (result.isSupported) {
            result.result as List<Block<*>>
        } else mutableListOf(blockManager.obtainBlockWithConverter(EmptyBlock::class.java, FeedBindings.authorBinder),
                blockManager.obtainBlock(InaccessibleBlock::class.java),
                blockManager.obtainBlockWithConverter(SocialActionBlock::class.java, FeedBindings.emptyStatsBinder),
                blockManager.obtainBlock(SpaceBlock::class.java))
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, changeQuickRedirect, false, 19285)
        return if (result.isSupported) {
            result.result as Boolean
        } else when (action.type) {
            // Returns false only for REMOVE_WORK and DISLIKE; any other type, known or not,
            // returns true.
            FeedActionTypes.FeedListActionTypes.REMOVE_WORK, FeedActionTypes.FeedListActionTypes.DISLIKE -> false
            else -> true
        }
    }

    override fun accept(item: Feed, lastPublished: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(item, java.lang.Long.valueOf(lastPublished)), this, changeQuickRedirect, false, 19287)
        return if (result.isSupported) {
            result.result as Boolean
        } else item.originalItemDetail?.visibleStatus == 0
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
