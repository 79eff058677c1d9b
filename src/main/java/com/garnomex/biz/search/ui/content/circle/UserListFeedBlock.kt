/*
 * Builds a feed item of tl_type "user_list" from four blocks in order: a title, a CircleListBlock2
 * tied to the context's impression manager, a view-all block, and a spacer whose background
 * depends on an experiment flag. When a holder is recycled, its list block's impression manager is
 * cleared before the parent's recycling runs. Follow and unfollow events rewrite the followstate
 * of users with a matching uid and request a FOLLOW_STATE_CHANGED update. Any other event is
 * passed to the parent.
 */
package com.garnomex.biz.search.ui.content.circle

import com.garnomex.biz.search.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.dataplatform.experiment.ExperimentFlags

object UserListFeedBlock : FullSpanFeedBlock() {

    override fun accept(data: Feed, itemType: Long): Boolean {
        return data.tl_type == "user_list"
    }

    /**
     * The order of this list is the order of the sub-blocks inside the item.
     */
    override fun createBlocks(data: Feed, blockManager: BlockManager): List<Block<*>> {
        return mutableListOf(
                blockManager.obtainBlockWithConverter(SearchTitleBlock::class.java, SearchBlocks.titleFactory),
                blockManager.obtainBlockWithConverter(CircleListBlock2::class.java, SearchBlocks.userListFactory).apply {
                    this.setImpressionManager(this@UserListFeedBlock.context.impressionManager)
                },
                blockManager.obtainBlockWithConverter(CircleViewAllBlock::class.java, SearchBlocks.hasMoreFactory),
                blockManager.obtainBlock(SpaceBlock::class.java).apply {
                    // Height and top margin are given as raw numbers; SpaceBlock decides their
                    // units.
                    this.setBlockHeight(6)
                    this.setTopMargin(20)

                    // The background color is applied unless the experiment value is exactly 0
                    val staggeredExp = ExperimentFlags.getSearchResultStaggered(false)
                    if (staggeredExp == null || staggeredExp != 0) {
                        this.setBackgroundColorRes(R.color.D_CustomGray_70)
                    }
                }
        )
    }

    override fun onViewRecycled(holder: BlockViewHolder<Feed>) {
        holder.blocks?.forEach {
            if (it is CircleListBlock2) {
                // This undoes the setImpressionManager call made in createBlocks, so a recycled
                // list block keeps no link to that impression manager.
                it.setImpressionManager(null)
            }
        }
        super.onViewRecycled(holder)
    }

    override fun onGlobalEvent(data: Feed?, event: Any?) {
        if (data == null || event == null) {
            return
        }
        if (event is FollowRequest) {
            // The user objects are changed in place, so the refreshed item reads the new
            // followstate. updateItem fires once for each user whose uid matches, and not at all
            // when userListDetail or users is null.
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
