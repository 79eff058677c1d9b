/*
 * Shows a user's feeds as typed cards in a RecyclerView and reports how long each card stays on
 * screen. getItemViewType picks a card type from the feed at a position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder and attaches an impression
 * listener. That listener calls reportImpression, which logs an event when a card appears and
 * another with its stay time when it disappears. showEmpty adds one slot after the feeds, and that
 * slot is drawn with the empty view type.
 */
package com.garnomex.biz.user.detail.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder
import com.garnomex.commonbiz.feedcore.card.video.ArticleViewHolder
import com.garnomex.commonbiz.feedcore.card.video.FeedCardViewHolder
import com.garnomex.commonbiz.feedcore.card.video.GroupViewHolder
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder
import com.garnomex.commonbiz.feedcore.card.video.RepostViewHolder
import com.garnomex.commonbiz.feedcore.card.video.VideoCoverHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.EmptyViewHolder
import com.garnomex.lib.list.LibList
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserFeedAdapter(
    private val showHighRisk: Boolean,
    private val impressionManager: SimpleImpressionManager
) :
    BaseFeedAdapter() {
    /**
     * State passed to EmptyViewHolder.create; it is read only when the empty holder is created, so
     * set it through showEmpty first.
     */
    var emptyState = 0

    /**
     * Number of extra slots counted after the feeds; getItemCount adds it to feeds.size.
     */
    var extraCount = 0

    // Adds one trailing empty-view item with the given state.
    fun showEmpty(state: Int) {
        extraCount = 1
        emptyState = state
    }

    companion object {
        var changeRedirect: ChangeQuickRedirect? = null
        @JvmField
        val emptyViewType = LibList.newVT()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf(parent, viewType), this, changeRedirect, false, 13672)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        val inflater = LayoutInflater.from(parent.context)
        // The else branch covers answerViewType and any other id, so every unmatched type is drawn
        // with the answer layout.
        return when (viewType) {
            FeedViewTypes.noteViewType -> NoteViewHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_note_layout,
                    parent, false
                )
            )
            FeedViewTypes.articleViewType -> ArticleViewHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_article_layout,
                    parent, false
                )
            )
            FeedViewTypes.videoViewType -> VideoCoverHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_video_layout,
                    parent, false
                )
            )
            FeedViewTypes.repostViewType -> RepostViewHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_repost_layout,
                    parent, false
                )
            )
            FeedViewTypes.groupAskViewType -> GroupViewHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_gask_layout,
                    parent, false
                )
            )
            emptyViewType -> EmptyViewHolder.create(parent, emptyState)
            else -> AnswerViewHolder(
                inflater.inflate(
                    R.layout.feedcore_col3_answer_layout,
                    parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, changeRedirect, false, 13669).isSupported) {
            return
        }
        // Positions at or past the end of feeds, such as the trailing empty slot, are left unbound
        // and get no impression tracking.
        if (feeds.safeGet(position) == null) {
            return
        }
        when (getItemViewType(position)) {
            FeedViewTypes.noteViewType -> (holder as FeedCardViewHolder).setData(feeds[position], showHighRisk)
            FeedViewTypes.articleViewType -> (holder as FeedCardViewHolder).setData(feeds[position], showHighRisk)
            FeedViewTypes.videoViewType -> (holder as FeedCardViewHolder).setData(feeds[position], showHighRisk)
            FeedViewTypes.answerViewType -> (holder as FeedCardViewHolder).setData(feeds[position], showHighRisk)
            FeedViewTypes.repostViewType -> (holder as FeedCardViewHolder).setData(feeds[position], showHighRisk)
            // Group cards use GroupViewHolder.bindFeed, while the five other feed types share
            // FeedCardViewHolder.setData with the showHighRisk flag.
            FeedViewTypes.groupAskViewType -> (holder as GroupViewHolder).bindFeed(feeds[position])
            emptyViewType -> return
        }
        // Each bound card is registered with the impression manager using the visible ratio of
        // FeedManager's primary style, and visibility changes are sent to reportImpression.
        impressionManager.bindEventImpression(
            SimpleImpressionItem(FeedManager.getInstance().primaryStyle.visibleRatio),
            holder.itemView as ImpressionView,
            OnVisibilityChangedListener { isVisible ->
                if (PatchProxy.proxy(arrayOf(this, holder, isVisible), null, changeRedirect, true, 13673).isSupported) {
                    return@OnVisibilityChangedListener
                }
                reportImpression(holder, isVisible)
            })
    }

    private fun reportImpression(holder: RecyclerView.ViewHolder, isVisible: Boolean) {
        if (PatchProxy.proxy(arrayOf(holder, isVisible), this, changeRedirect, false, 13675).isSupported) {
            return
        }
        // The feed is taken from the holder's own data rather than from a position, so holders
        // that are not ListViewHolder or hold no Feed are skipped.
        val feed = (holder as? ListViewHolder<*>)?.data as? Feed ?: return
        var x: Event? = null

        // On appearing, the feed is marked impressed and its start time is stored, so the matching
        // disappearance can compute a stay time.
        if (isVisible) {
            feed.isImpressed = true
            feed.impressionStartTime = System.currentTimeMillis()
            try {
                x = Event.create("impression")
            } catch (ex: Exception) {
            }
        } else if (feed.impressionStartTime > 0) {
            try {
                x = Event.create("impression_staytime")
                // For example, a start time of 1000 ms and a current time of 4500 ms give a
                // stay_time of 3500.
                x?.addParams("stay_time", System.currentTimeMillis() - feed.impressionStartTime)
            } catch (ex: Exception) {
            }
            // Clearing the start time means a second disappearance without a new appearance builds
            // no stay-time event.
            feed.impressionStartTime = 0
        }

        // Item and author ids, item type, log params and request id are attached only when
        // item_detail is present and an event was created.
        feed.item_detail?.let {
            val log = LogItem.create()
                .setItemID(it.item_id)
                .setItemAuthorID(it.authorInfo?.uid)
                .setItemType(it.type)
            x?.addLogObj(log)?.addLogObj(LogPb.create(it.logParams).setRequestId(feed.requestID))
        }
        EventLogger.log(this, x)
    }

    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy(arrayOf(position), this, changeRedirect, false, 13671)
        if (result.isSupported) {
            return result.result as Int
        }
        // safeGet gives null for any index past the feeds, so with 3 feeds and showEmpty called,
        // position 3 maps to emptyViewType.
        if (feeds.safeGet(position) == null) {
            return emptyViewType
        }
        if (position != 0 && position >= feeds.size) {
            return emptyViewType
        }
        // tl_type is checked before the item type, so a "group" feed always gets the group card
        // whatever its item_detail type.
        if (feeds.safeGet(position)?.tl_type == "group") {
            return FeedViewTypes.groupAskViewType
        }


        // Item types without their own branch, including "ganswer", fall through to
        // answerViewType.
        return when (feeds.safeGet(position)?.item_detail?.type) {
            "note" -> FeedViewTypes.noteViewType
            "article" -> FeedViewTypes.articleViewType
            "video" -> FeedViewTypes.videoViewType
            "repost" -> FeedViewTypes.repostViewType
            else -> FeedViewTypes.answerViewType
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 13674)
        if (result.isSupported) {
            return result.result as Int
        }
        // With 3 feeds and showEmpty called once, the count is 4, and the last position shows the
        // empty view.
        return feeds.size + extraCount
    }

    override fun resetFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13670).isSupported) {
            return
        }
        // The base call empties feeds and clears hasMore before the new list is stored whole and
        // the entire list is redrawn.
        super.resetFeeds(data)
        feeds.addAll(data)
        notifyDataSetChanged()
    }

    override fun appendFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13676).isSupported) {
            return
        }
        // Read before appending, so insertion starts right after the existing feeds.
        val oldEnd = feeds.size
        super.appendFeeds(data)
        // The inserted count is what survived filtering: with 5 feeds and 4 new ones of which 3
        // pass, this notifies 3 items starting at position 5.
        notifyItemRangeInserted(oldEnd, feeds.size - oldEnd)
    }
}
