/*
 * Renders a feed item whose tl_type is "search_user_horizontal_card" as three blocks obtained from
 * the block manager in order: a title, a horizontal user list wired to the context's impression
 * manager, and a trailing space block. Follow and unfollow events change the followstate of
 * matching users in the item's userListDetail and ask the controller to refresh the item. Any
 * other event goes to the parent class.
 */
package com.garnomex.biz.search.ui.content.circle

import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder

object SearchUserCardBlock : FullSpanFeedBlock() {

    /**
     * Matches on tl_type alone; itemType plays no part.
     */
    override fun accept(data: Feed, itemType: Long): Boolean {
        return data.tl_type == "search_user_horizontal_card"
    }

    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return mutableListOf(
                blockManager.obtainBlockWithConverter(SearchTitleBlock::class.java, SearchBlocks.titleFactory),
                blockManager.obtainBlockWithConverter(UserListHorizontalBlock::class.java, SearchBlocks.userListFactory).apply {
                    // Inside apply, plain this is the user list block, so the qualified this
                    // reaches this object's context.
                    setImpressionManager(this@SearchUserCardBlock.context.impressionManager)
                },
                blockManager.obtainBlock(SpaceBlock::class.java)
        )
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, key: Boolean, visibility: Boolean) {
        // Visibility changes need no handling for this card
    }

    override fun onGlobalEvent(data: Feed?, event: Any?) {
        if (data == null || event == null) {
            return
        }
        if (event is FollowRequest) {
            // Each user whose uid equals event.userId is updated, and updateItem runs once per
            // match. If userListDetail or users is null, or no uid matches, nothing is refreshed.
            data.userListDetail?.users?.forEach {
                if (it.uid == event.userId) {
                    it.followstate = "havefollow"
                    controller?.updateItem(data, FeedActionTypes.ItemActionTypes.FOLLOW_STATE_CHANGED)
                }
            }
        } else if (event is UnfollowRequest) {
            data.userListDetail?.users?.forEach {
                if (it.uid == event.userId) {
                    it.followstate = "unfollow"
                    controller?.updateItem(data, FeedActionTypes.ItemActionTypes.FOLLOW_STATE_CHANGED)
                }
            }
        } else {
            super.onGlobalEvent(data, event)
        }
    }
}
