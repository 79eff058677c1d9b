/*
 * Shows a fixed two-row list on a video detail page: row 0 is an intro holder and row 1 an editor
 * comment holder. Both rows bind the single Complex passed in at construction, not the data list.
 * getItemViewType maps positions to the ids in RecommendViewTypes, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it. The two private reporting methods form a pair:
 * reportImpression stamps start_time on the Complex, and reportStayTime measures the time elapsed
 * since that stamp.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.holder.EditorCommentHolder
import com.garnomex.biz.item.detail.view.holder.NovelIntroHolder
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * The callbacks come from VideoRecommendSection.setupAdapter; of them, only updateOverType is
 * passed on here, to the intro holder's bind.
 */
class AdolescentVideoRecommendAdapter internal constructor(
    private val data: List<Complex>,
    private val impressionManager: SimpleImpressionManager,
    private val complex: Complex?,
    private val loading: () -> Boolean,
    private val listener: (Complex?, Int) -> Unit,
    private val shouldReportImpr: () -> Boolean,
    private val goCollectionListener: () -> Unit,
    private val updateOverType: (overType: String) -> Unit
) :
    TrackAdapter<RecyclerView.ViewHolder>() {
    /**
     * VideoRecommendSection sends these as the payload of notifyItemChanged(1, …) after a like or
     * an unlike.
     */
    companion object {
        const val PAYLOAD_IS_LIKE = "payload_is_like"
        const val PAYLOAD_IS_CANCEL_LIKE = "payload_is_cancel_like"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context? = parent.context
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            RecommendViewTypes.introViewType -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_video_intro_info, parent, false)
                viewHolder = NovelIntroHolder(view, this)
            }
            RecommendViewTypes.recommendViewType -> {
                viewHolder = EditorCommentHolder.create(
                    LayoutInflater.from(context),
                    parent
                )
                // Both comment branches set displayMode 1, so every non-intro row is built the
                // same way.
                viewHolder.displayMode = 1
            }
            else -> {
                viewHolder = EditorCommentHolder.create(LayoutInflater.from(context), parent)
                viewHolder.displayMode = 1
            }
        }
        // Every branch assigns viewHolder, so this assertion cannot fail.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NovelIntroHolder) {
            // With no Complex, both rows are left unbound.
            val complex = this.complex ?: return
            holder.bind(complex, updateOverType)
        } else if (holder is EditorCommentHolder) {
            val complex = this.complex ?: return
            holder.bindComment(complex)
        }
    }

    override fun handleTrackEvent(event: Event) {

    }

    /**
     * Position 0 gives the intro type and every other position the recommend type; with the count
     * fixed at 2, only positions 0 and 1 occur.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> RecommendViewTypes.introViewType
            1 -> RecommendViewTypes.recommendViewType
            else -> RecommendViewTypes.recommendViewType
        }
    }

    override fun getItemCount(): Int {
        // The count does not depend on data, so rows the section appends to its list add no rows
        // here.
        return 2
    }

    private fun reportImpression(complex: Complex) {
        val type = complex.type
        // start_time is written onto the Complex itself, and reportStayTime later subtracts it
        // from the current time.
        val impressionObject = ImpressionObject("detail", null, type, complex.item_id, complex.uid).also {
            complex.start_time = System.currentTimeMillis()
            if (complex.group != null) {
                it.group_ask_id = complex.group.gid
            }
            if ("video" == type) {
                // The danmaku flag is set only for video items and is false when video_info is
                // null.
                it.setShow_danmaku(complex.video_info != null && complex.video_info.isDanmakuShow)
            }
        }
        EventLogger.log(this, Event.create("impression")
            .addParams(AppLogger.convertToJson(impressionObject))
            .addLogObj(LogPb.create().setRequestId(complex.requestID)))
    }

    private fun reportStayTime(complex: Complex) {
        // For example, a start_time of 1000 and a current time of 4500 give 3500 ms; if
        // reportImpression never stamped this Complex, the result depends on whatever start_time
        // already held.
        val duration = System.currentTimeMillis() - complex.start_time
        val type = complex.type
        val impressionObject = ImpressionTimeObject("detail", null, type, complex.item_id, complex.uid, duration).also {
            if (complex.group != null) {
                it.group_ask_id = complex.group.gid
            }
            if ("video" == type) {
                it.setShow_danmaku(complex.video_info != null && complex.video_info.isDanmakuShow)
            }
        }
        EventLogger.log(this, Event.create("impression_staytime")
            .addParams(AppLogger.convertToJson(impressionObject))
            .addLogObj(LogPb.create().setRequestId(complex.requestID)))
    }

}
