/*
 * Delegate for feed items whose tl_type is "circle_list". Each item is built from four child
 * blocks in this order: a title, the circle list, a view-all entry and a spacer. The circle list
 * uses the context's impression manager while it is bound and loses it when the item is recycled.
 * A global CircleTabItem event updates the follow status of matching circles in the feed data. The
 * controller is asked to refresh the item only when some status actually changed.
 */
package com.garnomex.biz.search.ui.content.circle

import com.garnomex.biz.search.R
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.dataplatform.experiment.ExperimentFlags

object SearchCircleGroupBlock : FullSpanFeedBlock() {


    override fun createBlocks(
        data: Feed,
        blockManager: BlockManager
    ): List<Block<*>> {

        // The list order is the vertical order of the child blocks. Each block comes from the
        // block manager, and the first three are paired with converter factories from
        // SearchBlocks.
        return mutableListOf(
            blockManager.obtainBlockWithConverter(
                SearchTitleBlock::class.java,
                SearchBlocks.titleFactory
            ),
            (blockManager.obtainBlockWithConverter(
                CircleListBlock::class.java,
                SearchBlocks.circleListFactory
            ) as CircleListBlock).apply {
                // The impression manager is set here and cleared in onViewRecycled, so a recycled
                // list block does not keep the manager.
                impressionManager = this@SearchCircleGroupBlock.context.impressionManager
            },
            blockManager.obtainBlockWithConverter(
                CircleViewAllBlock::class.java,
                SearchBlocks.hasMoreFactory
            ),
            (blockManager.obtainBlock(SpaceBlock::class.java) as SpaceBlock).apply {
                setBlockHeight(6)
                setTopMargin(20)
                // gray background unless the experiment value is 0
                if (ExperimentFlags.getSearchResultStaggered(false) != 0) {
                    setBackgroundColorRes(R.color.D_CustomGray_70)
                }
            }
        )
    }

    override fun accept(data: Feed, position: Long): Boolean {
        // Only the feed type decides; the position is ignored.
        return data.tl_type == "circle_list"
    }


    override fun onViewRecycled(holder: BlockViewHolder<Feed>) {
        // Blocks may be null. Only CircleListBlock children are detached, and this happens before
        // the base recycling runs.
        holder.blocks?.forEach {
            if (it is CircleListBlock) {
                it.impressionManager = null
            }
        }
        super.onViewRecycled(holder)
    }


    override fun onGlobalEvent(data: Feed?, event: Any?) {
        // A null feed or a null event is ignored and is not passed to the base handler.
        if (data == null || event == null) {
            return
        }
        if (event is CircleTabItem) {
            // For example, if the event says label "a" is selected and circle "a" is already
            // followed, nothing changes and no update is sent.
            var hasRefresed = false
            data.circleListDetail?.circles?.forEach {
                // Every circle whose id equals the label is updated, not just the first one.
                if (it.id == event.label) {
                    if (it.followStatus != event.isSelected) {
                        it.setFollowStatus(event.isSelected)
                        hasRefresed = true
                    }
                }
            }
            if (hasRefresed) {
                controller?.updateItem(data, FeedActionTypes.ItemActionTypes.FOLLOW_CHANGED)
            }
        } else {
            // Events that are not CircleTabItem go to the base handler.
            super.onGlobalEvent(data, event)
        }
    }
}
