/*
 * Builds the follow-tab item layout: a header block followed by the shared content block. The feed
 * service's follow switch picks the header block class. The stack's own followEnabled and tabType
 * fields pick the header's binder, so callers set those fields before blocks are collected.
 */
package com.garnomex.commonbiz.feedcore.stack.feed

import com.garnomex.commonbiz.feedcore.block.follow.FollowCountBlock
import com.garnomex.commonbiz.feedcore.block.follow.SubtitleBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.stack.CachedBlockStack
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowTabStack : CachedBlockStack<Feed>() {

    /**
     * Assignments go through PatchProxy first, and when the proxy reports support the stored value
     * stays unchanged.
     */
    var tabType = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 19469).isSupported) {
                return
            }
            field = value
        }
    /**
     * This is separate from the service follow switch and only affects which binder the header
     * uses.
     */
    var followEnabled = false

    override fun matches(data: Feed): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(data), this, patchRedirect, false, 19471)
        return if (result.isSupported) {
            (result.result as Boolean)
        } else true
    }

    override fun collectBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any>(data, blockManager), this, patchRedirect, false, 19470)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }
        // Example: followEnabled true with tabType "new" uses postSuffixBinder, and any other
        // tabType uses replyTimeBinder. With followEnabled false, authorBinder is used whatever
        // tabType holds.
        return listOf(blockManager.obtainBlockWithConverter(
                if (CMC.getService(IFeedService::class.java).feedFollowEnable()) FollowCountBlock::class.java else SubtitleBlock::class.java,
                if (followEnabled)
                    if (tabType == "new") FeedBindings.postSuffixBinder else FeedBindings.replyTimeBinder
                else
                    FeedBindings.authorBinder),
                FeedPromoteStack.createContentBlock(data, false, blockManager))
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
