/*
 * Renders a team of type "banner" as a white card made of a title description, a cover image block
 * and a 12dp bottom spacer. Any view action on the card hands the team's code to the push service.
 * Visibility changes log an impression when the card appears and a stay-time event when it hides.
 * Both use the team's impressionStartTime, so the hide event is only logged after a matching show.
 */
package com.garnomex.biz.discuss.team

import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.media.image.MultiImageBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.SpaceBlock
import org.json.JSONObject

/**
 * team cover block.
 */
class TeamBannerBlock : TeamCardBlock() {

    init {
        setBackgroundColor(ContextCompat.getColor(App.context(), R.color.white))
    }

    override fun collectBlocks(data: Team, blockManager: BlockManager): List<Block<*>> {
        // The title and cover converters come from TeamCardBlock; this method only adds padding
        // and the bottom spacer.
        val description: DescriptionBlock = blockManager.obtainBlockWithConverter(DescriptionBlock::class.java,titleBinder) as DescriptionBlock
        description.setPaddingTop(16)
        description.setPaddingBottom(8)
        val images: Block<*> = blockManager.obtainBlockWithConverter(MultiImageBlock::class.java, coverBinder)
        //底部留白
        val bottom: Block<*> = blockManager.obtainBlockWithConverter(SpaceBlock::class.java,
            BlockConverter<Team, SpaceBlock.SpaceParams> { team, target ->
                return@BlockConverter bindSummary(team, target)
            })
        // The order of this list is the order the blocks are stacked: title, images, then spacer.
        return listOf<Block<*>>(description, images, bottom)
    }

    override fun accept(data: Team, position: Long): Boolean {
        // This is the exact complement of the "banner" check in TeamStackBlock.accept, so a banner
        // team goes here and not to the regular card.
        return "banner" == data.type
    }

    override fun onViewAction(holder: BlockViewHolder<Team>, action: Action?): Boolean {
        // Every action is consumed by returning true, and "discuss" is passed as the source tag.
        CMC.getService(IPushService::class.java).handlePush(context, holder.data.code, "discuss")
        return true
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Team>, visibility: Boolean, isUserAction: Boolean) {
        val data: Team = holder.data ?: return
        if (visibility) {
            // The start time is kept on the Team model rather than the holder, so it follows the
            // data when views are recycled.
            data.impressionStartTime = System.currentTimeMillis()
            val event: Event = Event.create("banner_impression")
            val `object`: Map<String, String>? = data.logParam
            if (`object` != null) {
                event.addParams(JSONObject(`object`))
            }
            EventLogger.log(holder, event)
        } else {
            // A zero start time means no impression is open, so a hide without an earlier show
            // logs nothing.
            if (data.impressionStartTime > 0) {
                // For example, shown at 1000 ms and hidden at 4500 ms gives a stay_time of 3500.
                val event: Event = Event.create("impression_staytime").addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
                val `object`: Map<String, String>? = data.logParam
                if (`object` != null) {
                    event.addParams(JSONObject(`object`))
                }
                EventLogger.log(holder, event)
                // Resetting to 0 stops a second hide event from logging the same interval again.
                data.impressionStartTime = 0
            }
        }
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Team>, event: Event) {
        super.handleViewTrackEvent(holder, event)
        try {
            // This takes the third '#'-separated segment of code, so "a#b#c" gives "c". A code
            // with fewer than three segments throws, which is caught, and the event is sent
            // without group_ask_id.
            event.addParams("group_ask_id", holder.data.code.split("#")[2])
        } catch (e: Exception) {
        }
        event.addParams("banner_impression_type", "base_banner")
        event.addParams("position", "main_banner")
    }

    companion object {

        private fun bindSummary(data: Team?, target: SpaceBlock.SpaceParams?): SpaceBlock.SpaceParams {
            // The existing params object is reused when there is one; the height is converted from
            // 12dp to pixels for the current density.
            val params = target ?: SpaceBlock.SpaceParams()
            params.height = UIUtils.dip2px(12, App.context())
            return params
        }
    }
}
