/*
 * Shows a non-banner team as a card stacked from a content stack and a bottom action stack. The
 * props for both stacks come from two converters kept in the companion object. On bind, a
 * semi-transparent overlay is shown when the team has been read. An item click opens the detail
 * page of the first post. Impression and stay-time events carry the first post's log params, and
 * every track event gets group and author ids plus the request id.
 */
package com.garnomex.biz.discuss.team

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.discuss.DiscussContentBlock
import com.garnomex.commonbiz.feedcore.block.interaction.PostTimeActionBlock
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.model.feed.FeedAction
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.stack.BlockStack
import com.garnomex.lib.list.block.stack.CompositeBlockStack

class TeamStackBlock(content: BlockStack<Team>, bottom: BlockStack<Team>) :
    CompositeBlockStack<Team>(listOf(content, bottom)) {

    companion object {
        //内容部分
        private val headerConverter: BlockConverter<Team, DiscussContentBlock.DiscussContentProps> =
            BlockConverter { data, target ->
                return@BlockConverter fillHeader(data, target)
            }
        val HEADER_CONVERTER: BlockConverter<Team, DiscussContentBlock.DiscussContentProps>
            get() = headerConverter
        //底部操作部分
        private val actionConverter: BlockConverter<Team, PostTimeActionBlock.PostTimeActionProps> =
            BlockConverter { data, target ->
                return@BlockConverter fillAction(data, target)
            }
        val ACTION_CONVERTER: BlockConverter<Team, PostTimeActionBlock.PostTimeActionProps>
            get() = actionConverter

        @JvmStatic
        fun create(): TeamStackBlock {
            // The header stack comes first and the action stack second, which sets their order in
            // the composite.
            return TeamStackBlock(
                TeamHeaderStack(), TeamActionStack()
            )
        }

        private fun fillHeader(team: Team, props: DiscussContentBlock.DiscussContentProps?): DiscussContentBlock.DiscussContentProps {
            // The props object is reused when one is passed in, so every field is overwritten here
            // to clear values left from earlier data.
            var params = props ?: DiscussContentBlock.DiscussContentProps()
            val firstPost: Team.AnswerInfo? = team.posts?.safeGet(0)
            params.title = team.name
            params.content = firstPost?.plain
            params.label = firstPost?.uname
            var answerCount: Int
            try {
                // A null or unconvertible postNum becomes 0; for example, "12" gives 12.
                answerCount = team.postNum?.toInt() ?: 0
            } catch (e: Exception) {
                answerCount = 0
            }
            params.answerCount = answerCount
            params.imageUrl = firstPost?.cover
            // When there is no answer text, both the text and the image switch to the team's intro
            // and imgSrc, even if the first post had a cover.
            if (params.content.isNullOrEmpty()) {//没有回答内容时，使用讨论简介和图片
                params.content = team.intro
                params.imageUrl = team.imgSrc
            }
            return params
        }

        private fun fillAction(team: Team, props: PostTimeActionBlock.PostTimeActionProps?): PostTimeActionBlock.PostTimeActionProps {
            var params = props ?: PostTimeActionBlock.PostTimeActionProps()
            val feedAction: FeedAction? = team.actionList?.safeGet(0)
            // With no action, all action fields become null and only postTime is set.
            params.text = feedAction?.text
            params.schemeUrl = feedAction?.schema
            params.textColor = feedAction?.uiTextColor
            params.backgroundColor = feedAction?.uiBackgroundColor
            params.leftIconUrl = feedAction?.uiLeftIcon
            params.rightIconUrl = feedAction?.uiRightIcon
            params.postTime = team.ptime
            return params
        }
    }

    override fun accept(data: Team, position: Long): Boolean {
        // Teams marked isNeedAttend are also rejected, so they are left to some other block.
        return "banner" != data.type && !data.isNeedAttend
    }


    override fun onViewAction(holder: BlockViewHolder<Team>, action: Action): Boolean {
        // Parent handling comes first, and only unhandled actions fall through to the item-click
        // check.
        if (super.onViewAction(holder, action)) {
            return true
        }
        // The type is compared by reference, not by equals.
        if (action.type === FeedActionTypes.FeedListActionTypes.ITEM_CLICK) {
            openGaskDetail(holder)
            return true
        }
        return false
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Team>, data: Team) {
        super.onBindViewHolder(holder, data)
        //是否已读
        val coverView: View = (holder.itemView.tag as? View) ?: View(context).apply {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setLayoutParams(params)
            setBackgroundResource(R.color.D_White60)
            (holder.itemView as? ViewGroup)?.addView(this)
            holder.itemView.tag = this
        }
        coverView.setVisibility(if (data.isRead) View.VISIBLE else View.GONE)
    }

    private fun openGaskDetail(holder: BlockViewHolder<Team>) {
        val data: Team = holder.data ?: return
        // Without a first post there is no item to open, so the click does nothing.
        val firstPost: Team.AnswerInfo = data.posts?.safeGet(0) ?: return
        // The entrance is recorded before navigating so the detail page can read it.
        EntranceManager.getInstance().setEntrance("entrance", holder)
        CMC.getService<IItemService>(IItemService::class.java).goGaskDetail(
            context,
            data.gid, null,
            firstPost.itemId,
            firstPost.uid
        )
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Team>, visibility: Boolean, isScroll: Boolean) {
        val data: Team = holder.data ?: return
        if (visibility) {
            data.impressionStartTime = System.currentTimeMillis()
            val event: Event = Event.create("impression")
            val firstPost: Team.AnswerInfo? = data.posts?.safeGet(0)
            if (null != firstPost) {
                event.addLogObj(LogPb.create(firstPost.logParams))
            }
            //sendEvent.
            EventLogger.log(holder, event)
        } else {
            // This works the same as the banner: a stay-time event is logged only after a recorded
            // show, and the start time is then cleared.
            if (data.impressionStartTime > 0) {
                val event: Event = Event.create("impression_staytime").addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
                val firstPost: Team.AnswerInfo? = data.posts?.safeGet(0)
                if (null != firstPost) {
                    event.addLogObj(LogPb.create(firstPost.logParams))
                }
                EventLogger.log(holder, event)
                data.impressionStartTime = 0
            }
        }
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Team>, event: Event) {
        super.handleViewTrackEvent(holder, event)
        val data = holder.data ?: return
        val hasAnswer = CollectionUtils.notEmpty(data.posts)
        val firstPost: Team.AnswerInfo? = if (hasAnswer) data.posts[0] else null
        // The item parameters are added only for teams with a gid; author_id and item_id may be
        // null when there are no posts.
        if (!TextUtils.isEmpty(data.gid)) {
            event.addParams("item_type", "ganswer")
            event.addParams("group_ask_id", data.gid)
            event.addParams("gask_author_id", data.uid)
            event.addParams("author_id", firstPost?.uid)
            event.addParams("card_type", "gask")
            event.addParams("item_id", firstPost?.itemId)
        }
        // The request id is attached to every track event, whether or not a gid is present.
        event.addLogObj(LogPb.create().setRequestId(data.requestID))
    }
}
