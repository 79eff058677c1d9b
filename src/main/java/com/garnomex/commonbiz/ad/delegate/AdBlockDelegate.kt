/*
 * Shared base for ad feed delegates: it turns a Feed into the Props of each ad block through four
 * converters, and it routes the list framework's bind, action and visibility callbacks into its
 * own handlers. Subclasses choose which blocks to create and pass them these converters. A Feed's
 * like state reaches the praise block through toSocialModel and is toggled in place by
 * handleAction. The impression start time is kept on the Feed itself between the show and hide
 * callbacks, so the two events for one item pair up.
 */
package com.garnomex.commonbiz.ad.delegate

import android.view.View
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.ad.block.AdTextImageBlock
import com.garnomex.commonbiz.ad.block.AdTextVideoBlock
import com.garnomex.commonbiz.ad.block.AdTopBlock
import com.garnomex.commonbiz.ad.block.PraiseBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockViewHolder

abstract class AdBlockDelegate : BlockDelegate<Feed>() {
    /**
     * Each converter reuses the Props passed in as output when there is one and creates a new
     * Props only when output is null. Only the social converter copies fields from the Feed.
     */
    val topConverter: BlockConverter<Feed, AdTopBlock.Props> =
        BlockConverter { input, output -> toTopModel(input, output) }

    val textImageConverter: BlockConverter<Feed, AdTextImageBlock.Props> =
        BlockConverter { input, output -> toTextImageModel(input, output) }

    val textVideoConverter: BlockConverter<Feed, AdTextVideoBlock.Props> =
        BlockConverter { input, output -> toTextVideoModel(input, output) }

    val socialInteractionConverter: BlockConverter<Feed, PraiseBlock.Props> =
        BlockConverter { input, output -> toSocialModel(input, output) }


    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        bindBlock(holder, data)
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action?): Boolean {
        return handleAction(holder, action)
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, show: Boolean, selected: Boolean) {
        logImpression(holder, show, selected)
    }

    /**
     * The base binding always runs first, so the ad-specific steps below only add to it.
     */
    override fun bindBlock(holder: BlockViewHolder<Feed>, data: Feed) {
        super.bindBlock(holder, data)

        holder.itemView.findViewById<View>(R.id.creative_button)

        // If either the ad_top view or the text-image root view is missing from the item layout,
        // binding stops here and the white background is not applied.
        val top = holder.itemView.findViewById<View>(R.id.ad_top) ?: return
        val bottom = holder.itemView.findViewById<View>(R.id.block_ad_text_image_root) ?: return
        val views: MutableList<View> = ArrayList()
        views.add(top)
        views.add(bottom)
        holder.itemView.findViewById<View>(R.id.ad_dislike)
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * On show it stamps impressionStartTime and logs an impression event. On hide it logs the time
     * since that stamp as stay_time and then clears the stamp. For example, an item shown at 10000
     * ms and hidden at 12500 ms logs stay_time 2500. is_ad is 1 only when tl_type equals "ad".
     */
    fun logImpression(holder: BlockViewHolder<Feed>, show: Boolean, selected: Boolean) {
        super.onViewVisibilityChanged(holder, show, selected)
        // Without bound data, nothing is logged or stamped.
        val data = holder.data ?: return
        if (show) {
            data.impressionStartTime = System.currentTimeMillis()
            val event = Event.create("impression")
            event.addParams("is_ad", if ("ad" == holder.data.tl_type) 1 else 0)
                    .addParams(holder.data.extLogParams)
            EventLogger.log(holder, event)
        } else {
            val event = Event.create("impression_staytime")
            event.addParams("is_ad", if ("ad" == holder.data.tl_type) 1 else 0)
                    .addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
                    .addParams(holder.data.extLogParams)
            EventLogger.log(holder, event)
            // Zero marks that no impression is open until the next show.
            data.impressionStartTime = 0
        }
    }

    /**
     * The base handler gets the action first. Anything it does not consume that is not the like
     * action returns false, leaving it unhandled.
     */
    fun handleAction(holder: BlockViewHolder<Feed>, action: Action?): Boolean {
        if (super.onViewAction(holder, action)) return true
        if (action?.type != AdDelegateRegistry.likeActionType) {
            return false
        }

        // 更新赞按钮
        if (holder.data.item_detail != null) {
            // The count is adjusted before the flag flips, using the old state. Liked with 10
            // becomes unliked with 9, and unliked with 10 becomes liked with 11.
            if (holder.data.item_detail.isUser_liked){
                holder.data.item_detail.like_count -= 1
            } else {
                holder.data.item_detail.like_count += 1
            }
            holder.data.item_detail.setUser_liked(!holder.data.item_detail.isUser_liked)
            // Tells the list controller about the in-place change, tagged with likeUpdateType.
            controller.updateItem(holder.data, AdDelegateRegistry.likeUpdateType)
        }

        // A like action counts as handled even when item_detail is null and nothing changed.
        return true
    }

    private fun prepareHolder(holder: BlockViewHolder<Feed>) {
    }

    private fun toTopModel(input: Feed, output: AdTopBlock.Props?): AdTopBlock.Props {
        return output ?: AdTopBlock.Props()
    }

    private fun toTextImageModel(input: Feed, output: AdTextImageBlock.Props?): AdTextImageBlock.Props {
        return output ?: AdTextImageBlock.Props()
    }

    private fun toTextVideoModel(input: Feed, output: AdTextVideoBlock.Props?): AdTextVideoBlock.Props {
        return output ?: AdTextVideoBlock.Props()
    }

    /**
     * Copies the feed's current like flag and count into the Props, so the values that
     * handleAction toggles are what the praise block receives.
     */
    private fun toSocialModel(input: Feed, output: PraiseBlock.Props?): PraiseBlock.Props {
        val outputAd = output ?: PraiseBlock.Props()
        outputAd.isLiked = input.item_detail.isUser_liked
        outputAd.count = input.item_detail.like_count
        return outputAd
    }
}
