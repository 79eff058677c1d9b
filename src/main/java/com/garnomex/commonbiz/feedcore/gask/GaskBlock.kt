/*
 * Builds a list card for a Feed from two parts: a DiscussStack for content and a TimeSpaceStack
 * for the bottom. On each bind it adds a full-size overlay, or reuses one it already added, with
 * background R.color.D_White60, and shows it only for read feeds. Item clicks that the child
 * stacks leave unhandled open the detail screen for the feed's group. That call passes the first
 * answer in groupDetail and the entrance set through create. Visibility changes log impression and
 * stay-time events, and tracking events from the holder get group, author and request id params.
 */
package com.garnomex.commonbiz.feedcore.gask

import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.stack.discuss.DiscussStack
import com.garnomex.commonbiz.feedcore.stack.detail.TimeSpaceStack
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.stack.BlockStack
import com.garnomex.lib.list.block.stack.CompositeBlockStack

/**
 * 群问答卡片：内容区 + 底部栏
 */
internal class GaskBlock(content: BlockStack<Feed>, bottom: BlockStack<Feed>) : CompositeBlockStack<Feed>(listOf(content, bottom)) {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(entrance: String? = null): GaskBlock {
            // entrance is assigned after construction, so it is still null while init runs;
            // openGaskDetail reads it later.
            return GaskBlock(DiscussStack() as BlockStack<Feed>, TimeSpaceStack() as BlockStack<Feed>).also {
                it.entrance = entrance
            }
        }
    }

    var entrance: String? = null

    init {
        setEnableMultiClick(false)
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action): Boolean {
        // Child stacks see the action first; only actions they leave unhandled reach the
        // ITEM_CLICK check, and any other type returns false.
        if (super.onViewAction(holder, action)) {
            return true
        }
        return if (action.type == FeedActionTypes.FeedListActionTypes.ITEM_CLICK) {
            openGaskDetail(holder, action.payload)
            true
        } else {
            false
        }
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        super.onBindViewHolder(holder, data)
        // The overlay is created once per itemView and kept in its tag under
        // R.id.discuss_foreground, so a recycled holder that is bound again reuses it rather than
        // adding a second one.
        val view = (holder.itemView.getTag(R.id.discuss_foreground) as? View?) ?: View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundResource(R.color.D_White60)

            (holder.itemView as? ViewGroup)?.addView(this)
            holder.itemView.setTag(R.id.discuss_foreground, this)
        }
        view.visibility = if (data.isRead) View.VISIBLE else View.GONE
    }

    private fun openGaskDetail(holder: BlockViewHolder<Feed>, payload: Any?) {
        val feed = holder.data ?: return
        EntranceManager.getInstance().setEntrance("card_content", holder as ITrackHandler)
        // Null when groupDetail or answerList is null; the answer's itemId and uid are then passed
        // as null.
        val answer: Team.AnswerInfo? = feed.groupDetail?.answerList?.safeGet(0)
        CMC.getService(IItemService::class.java).goGaskDetail(
            context,
            feed.groupDetail?.gid?.toString(),
            null,
            answer?.itemId,
            answer?.uid, entrance
        )
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, start: Boolean, usingFresco: Boolean) {
        val data = holder.data
        data?.let {
            if (start) {
                data.isImpressed = true
                data.impressionStartTime = System.currentTimeMillis()
                EventLogger.log(holder as ITrackHandler, Event.create("impression"))
            } else {
                // Stay time is measured from the start stored on the feed; a start at 1000 ms and
                // an end at 3500 ms logs stay_time 2500.
                EventLogger.log(
                    holder as ITrackHandler, Event.create("impression_staytime").apply {
                        addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
                    }
                )
            }
        }
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Feed>, event: Event) {
        super.handleViewTrackEvent(holder, event)
        // Without groupDetail the method returns after super has run, before any params or the
        // request id are added.
        val detail = holder.data?.groupDetail ?: return
        val answer: Team.AnswerInfo? = detail.answerList?.safeGet(0)
        // Group params are added only for a positive gid; author_id and item_id are null when
        // there is no first answer.
        if (detail.gid > 0) {
            event.addParams("item_type", "ganswer")
                .addParams("group_ask_id", "${detail.gid}")
                .addParams("gask_author_id", "${detail.uid}")
                .addParams("author_id", answer?.uid)
                .addParams("card_type", "gask")
                .addParams("item_id", answer?.itemId)
        }
        event.addLogObj(LogPb.create().setRequestId(holder.data?.requestID))
    }
}
