/*
 * Turns a nullable list of FeedGAnswerDetail into RecyclerView rows, and the newLayout flag picks
 * one of two holder layouts for every row. At construction the adapter links to the supplied
 * ITrackHandler and registers with the impression manager. Only rows bound as
 * GroupAskCardViewHolder get impression tracking. When such a row becomes visible, its answer's
 * start_time is stamped and "impression" is logged. When it goes hidden, "impression_staytime" is
 * logged with the time since that stamp. answers, fromPage and fromSource are read at bind time,
 * so set them before rows bind.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.biz.item.groupask.view.viewholder.GroupAnswerViewHolder
import com.garnomex.biz.item.groupask.view.viewholder.GroupAskCardViewHolder
import com.garnomex.commonbiz.model.FeedGAnswerDetail
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Description:问答详情回答列表
 */
class GroupAskAnswerAdapter(
        private val context: Context,
        trackHandler: ITrackHandler,
        private val impressionManager: SimpleImpressionManager
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    var answers: List<FeedGAnswerDetail>? = null
    var fromPage: String = ""
    var fromSource: String = ""
    /**
     * Read only in onCreateViewHolder. onBindViewHolder checks each holder's real class, so
     * holders created under the other setting still bind correctly.
     */
    var newLayout = true

    init {
        inflater = LayoutInflater.from(context)
        setNextHandler(trackHandler)
        impressionManager.bindAdapter(this)
    }

    /**
     * Adds nothing to events that pass through this adapter.
     */
    override fun handleTrackEvent(event: Event?) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (newLayout) {
            GroupAnswerViewHolder(inflater.inflate(R.layout.talk_detail_item_new, parent, false), this)
        } else {
            GroupAskCardViewHolder(inflater.inflate(R.layout.talk_detail_item, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupAnswerViewHolder) {
            // Binds nothing when answers is null. Otherwise the position is within range, because
            // getItemCount reports the size of the same list.
            answers?.get(position)?.let { holder.bind(context, it) }
        } else if (holder is GroupAskCardViewHolder) {
            // Unlike the new-layout path, the card holder may be handed a null answer.
            holder.bind(context, answers?.get(position), fromPage)
            holder.setOrderType(fromSource)
            if (holder.itemView is ImpressionView) {
                // Each bind attaches a fresh impression item and listener for this position. The
                // listener looks up the answer by position only when it fires, not when it is
                // bound.
                impressionManager.bindEventImpression(SimpleImpressionItem(),
                        holder.itemView as ImpressionView?,
                        OnVisibilityChangedListener { isVisible: Boolean -> reportImpression(this, position, holder, isVisible) })
            }
        }
    }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = answers?.size ?: 0

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Visible and hidden callbacks are paired through start_time. For example, an answer shown
         * at 1000 ms and hidden at 4500 ms reports stay_time 3500. If the lookup yields no answer
         * or no start_time, 0 is subtracted instead.
         */
        private fun reportImpression(adapter: GroupAskAnswerAdapter, position: Int, holder: RecyclerView.ViewHolder, isVisible: Boolean) {
            if (isVisible) {
                val answer: FeedGAnswerDetail? = adapter.answers?.safeGet(position)
                answer?.start_time = System.currentTimeMillis()
                val event: Event = Event.create("impression")
                        .addLogObj(LogPb.create(adapter.answers?.safeGet(position)?.logParams))
                EventLogger.log(adapter, event)
            } else {
                val event: Event = Event.create("impression_staytime")
                        .addParams("stay_time", System.currentTimeMillis() - (adapter.answers?.safeGet(position)?.start_time ?: 0L))
                        .addLogObj(LogPb.create(adapter.answers?.safeGet(position)?.logParams))
                // The stay-time event goes through the holder when the holder is itself an
                // ITrackHandler, and through the adapter otherwise. The impression event always
                // goes through the adapter.
                val trackHandler: ITrackHandler = if (holder is ITrackHandler) holder else adapter
                EventLogger.log(trackHandler, event)
            }
        }
    }
}
