/*
 * Shows a GroupWork as a two-block card: a DescriptionBlock filled from the first post and an
 * AnswerCountBlock showing post_num. The delegate also opens a user page on any action, logs
 * impressions and stay time, and adds group fields to tracking events. The visibility callbacks
 * keep the impression start time on the GroupWork object itself. A stay-time event is therefore
 * logged only after a visible callback has stored a start time. Each method first calls
 * PatchProxy.proxy with the companion redirect and returns the proxied result when it reports
 * isSupported.
 */
package com.garnomex.commonbiz.feedcore.groupask

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.AnswerCountBlock
import com.garnomex.commonbiz.model.GroupWork
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GroupWorkBlock : BlockDelegate<GroupWork>() {

    init {
        // This runs once, in the initializer, using the application context, so the white
        // background is set for the delegate as a whole rather than on each bind.
        this.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.white))
    }

    override fun accept(data: GroupWork, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, position), this, redirect, false, 19347)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Any GroupWork at any position is accepted.
        return true
    }

    override fun createBlocks(data: GroupWork, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, redirect, false, 19348)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }
        // The cast gives access to the padding setters; the top padding is 16 and the bottom
        // padding is 0.
        val descriptionBlock = blockManager.obtainBlockWithConverter(DescriptionBlock::class.java,postBinder) as DescriptionBlock
        descriptionBlock.setPaddingTop(16)
        descriptionBlock.setPaddingBottom(0)

        // This converter ignores the incoming string and returns work.post_num as is, which may be
        // null.
        val commentCountBlock = blockManager.obtainBlockWithConverter(AnswerCountBlock::class.java
        ,BlockConverter<GroupWork, String> { work, s -> getPostNum(work, s) }
        )
          return listOf(descriptionBlock,commentCountBlock)
    }

    override fun createImpressionItem(holder: BlockViewHolder<GroupWork>, data: GroupWork?): ImpressionItem {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, data), this, redirect, false, 19349)
        if (result.isSupported) {
            return result.result as ImpressionItem
        }
        // The impression item uses the visibleRatio of FeedManager's primary style.
        return SimpleImpressionItem(FeedManager.getInstance().primaryStyle.visibleRatio)
    }

    override fun onViewAction(holder: BlockViewHolder<GroupWork>, action: Action?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, redirect, false, 19343)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The base handler runs first, but the result is true for every action. The user page gets
        // gid and the first post's itemId and uid, or empty strings for those two when posts is
        // empty.
        super.onViewAction(holder, action)
        val notEmpty = CollectionUtils.notEmpty(holder.data?.posts)
        val post = if (notEmpty) holder.data.posts[0] else null
        FeedManager.getInstance().secondaryStyle
                .openUserPageWithSource(context, "", holder,
                        holder.data.gid,post?.itemId?:"", post?.uid?:"")
        return true
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<GroupWork>, isVisible: Boolean, isFullVisible: Boolean) {
        // The proxy call receives the two booleans as bytes, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>(holder, (if (isVisible) 1 else 0).toByte(), (if (isFullVisible) 1 else 0).toByte()),
                        this, redirect, false, 19346).isSupported) {
            return
        }
        super.onViewVisibilityChanged(holder, isVisible, isFullVisible)
        val data = holder.data
        if (data == null) {
            return
        }
        // Becoming visible stamps the start time and logs "impression".
        if (isVisible) {
            data.impressionStartTime = System.currentTimeMillis()
            EventLogger.log(holder, Event.create("impression"))
        } else {
            // When hidden, a positive start time logs the elapsed milliseconds, for example start
            // 10000 and now 13500 give stay_time 3500. The reset to 0 stops a second hidden
            // callback from logging again.
            if (data.impressionStartTime > 0) {
                EventLogger.log(holder,
                        Event.create("impression_staytime").addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime))
                data.impressionStartTime = 0
            }
        }
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<GroupWork>, event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, event), this, redirect, false, 19344).isSupported) {
            return
        }
        super.handleViewTrackEvent(holder, event)
        // With no data, the base handler has already run and no parameters are added.
        val data = holder.data ?: return
        val notEmpty = CollectionUtils.notEmpty(data.posts)
        val post = if (notEmpty) data.posts[0] else null
        // The id parameters are added only when gid is non-empty, and item_id is null when there
        // are no posts. The LogPb with requestID is attached in every case that reaches this
        // point.
        if (!TextUtils.isEmpty(data.gid)) {
            event.addParams("item_type", "ganswer")
            event.addParams("group_ask_id", data.gid)
            event.addParams("author_id", data.uid)
            event.addParams("card_type", "gask")
            event.addParams("item_id", post?.itemId)
        }
        event.addLogObj(LogPb.create().setRequestId(data.requestID))
    }

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
        /**
         * A public getter that returns the private postBinder, the same converter createBlocks
         * uses.
         */
        val binder :BlockConverter<GroupWork, DescriptionBlock.DescriptionData>
            get() {
                val result = PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 19342)
                if (result.isSupported) {
                    return result.result as BlockConverter<GroupWork, DescriptionBlock.DescriptionData>
                }
                return postBinder
            }

        /**
         * The converter delegates to fillGroupWorkModel, which reuses the block's existing
         * DescriptionData when one is passed in.
         */
        private val postBinder = BlockConverter<GroupWork, DescriptionBlock.DescriptionData> { work, description ->
            fillGroupWorkModel(work, description)
        }

        /**
         * Reuses the given DescriptionData or creates a new one when it is null, then overwrites
         * each field below. With no posts, imageUrl and uid become null and intro becomes the
         * empty string. The title always comes from the work's name, with up to three lines of
         * size 17 text.
         */
        private fun fillGroupWorkModel(work: GroupWork, description: DescriptionBlock.DescriptionData?): DescriptionBlock.DescriptionData {
            val result = PatchProxy.proxy(arrayOf<Any?>(work, description), null, redirect, true, 19350)
            if (result.isSupported) {
                return result.result as DescriptionBlock.DescriptionData
            }
            var description = description
            if (description == null) {
                description = DescriptionBlock.DescriptionData()
            }
            val post = if (CollectionUtils.notEmpty(work.posts)) work.posts[0] else null
            description.imageUrl = post?.cover
            description.maxLines = 3
            description.intro = post?.plain ?: ""
            description.title = work.name
            description.uname = ""
            description.uid = post?.uid
            description.textColor = ContextCompat.getColor(App.context(), R.color.D_DarkGray)
            description.textSize = 17f
            // atUsers and caption are cleared explicitly, so a reused DescriptionData does not
            // keep values from an earlier bind.
            description.atUsers = null
            description.caption = null
            return description
        }

        /**
         * Backs the AnswerCountBlock converter; the current value s plays no part in the result.
         */
        private fun getPostNum(work: GroupWork, s: String?): String? {
            val result = PatchProxy.proxy(arrayOf<Any?>(work, s), null, redirect, true, 19345)
            if (result.isSupported) {
                return result.result as String?
            }
            return work.post_num
        }
    }
}
