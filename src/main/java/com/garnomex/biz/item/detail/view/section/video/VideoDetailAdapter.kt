/*
 * Drives a RecyclerView detail list: four fixed rows about the current complex (AuthorViewHolder,
 * NovelIntroHolder, EditorCommentHolder, RecommendHeaderHolder) come first, then one row per
 * recommended Complex in data, then a loading footer. getItemViewType maps positions to view
 * types, onCreateViewHolder turns each type into its holder, and onBindViewHolder fills fixed rows
 * from complex and recommendation rows from data at position minus 4. Payload binds on the intro
 * and author rows only switch like or follow state. Recommendation rows report through
 * impressionManager, logging an impression when shown and a stay-time event when hidden, timed by
 * start_time stored on each Complex.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionObject
import com.calvito.bcywebview.base.applog.logobject.impression.ImpressionTimeObject
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.holder.AuthorViewHolder
import com.garnomex.biz.item.detail.view.holder.EditorCommentHolder
import com.garnomex.biz.item.detail.view.holder.NovelIntroHolder
import com.garnomex.commonbiz.feedcore.footer.FeedFooterState
import com.garnomex.commonbiz.feedcore.footer.FooterLoadingHolder
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GameCenterFeed
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.dataplatform.experiment.ExperimentFlags

/**
 * listener goes to every recommendation row, updateOverType to the author and intro rows, and
 * goCollectionListener only to the intro row.
 */
class VideoDetailAdapter(
    private val data: List<Complex>,
    private val impressionManager: SimpleImpressionManager,
    private val complex: Complex?,
    private val listener: ((Complex, Int) -> Unit),
    private val shouldReportImpr: () -> Boolean,
    private val goCollectionListener: () -> Unit,
    private val updateOverType: ((String) -> Unit),
) : TrackAdapter<RecyclerView.ViewHolder>() {

    private var firstLoad = true
    companion object {
        /**
         * Only PAYLOAD_IS_LIKE and PAYLOAD_IS_FOCUSED are compared during payload binding; any
         * other first payload, the cancel ones included, sets the row to its false state.
         */
        const val PAYLOAD_IS_LIKE = "payload_is_like"
        const val PAYLOAD_IS_CANCEL_LIKE = "payload_is_cancel_like"
        const val PAYLOAD_IS_FOCUSED = "payload_is_focused"
        const val PAYLOAD_IS_CANCEL_FOCUSED = "payload_is_cancel_focused"
    }

    override fun handleTrackEvent(event: Event) {

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val context = parent.context
        when (viewType) {
            // Each fixed view type gets its own holder class, and onBindViewHolder dispatches on
            // that holder class rather than on the view type.
            VideoViewTypes.viewTypeVideo -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_detail_author_info, parent, false)
                viewHolder = AuthorViewHolder(inflate, this)

            }
            VideoViewTypes.viewTypeComment -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_video_intro_info, parent, false)
                viewHolder = NovelIntroHolder(inflate, this)

            }
            // viewTypeList is the type getItemViewType gives the last position, so it is built as
            // the loading footer.
            VideoViewTypes.viewTypeList -> {
                viewHolder = FooterLoadingHolder.create(LayoutInflater.from(context), parent)
            }
            VideoViewTypes.viewTypeFooter -> {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.item_video_recommend_header_layout, parent, false)
                viewHolder = RecommendHeaderHolder(inflate)
            }
            // displayMode is set right after creation so the editor comment row already has it
            // when onBindViewHolder first runs.
            VideoViewTypes.viewTypeTab ->{
                viewHolder = EditorCommentHolder.create(LayoutInflater.from(context),parent)
                (viewHolder as EditorCommentHolder).displayMode = 1
            }
            else -> {

                // Any type not matched above, including viewTypeDetail, becomes a recommendation
                // row; the experiment flag picks its layout, and only the value 1 chooses
                // item_video_detail_recommend_item.
                val layoutId = if (ExperimentFlags.getVideoDetailRecommendUi(true) == 1) R.layout.item_video_detail_recommend_item else R.layout.detail_recommend_item_vertical
                val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
                viewHolder = VideoRecommendHolder(inflate)
            }
        }
        return viewHolder
    }

    // Four fixed rows precede the recommendations; a loading footer follows them when there are any
    override fun getItemCount(): Int {
        // With no recommendations the footer is dropped too; with 3 items the count is 3 + 5 = 8:
        // positions 0–3 fixed, 4–6 items, 7 footer.
        return if (data.isEmpty()) 4 else data.size +5
    }
    fun isListFull():Boolean {
        // At 50 or more recommendations the footer gets state 3 instead of 0.
        return data.size >= 50
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AuthorViewHolder -> {
                // Fixed rows are only bound when complex is non-null; otherwise the holder keeps
                // whatever it last showed.
                if (complex != null) {
                    holder.bindComplex(complex)
                    holder.setActionListener(updateOverType)
                }
            }
            is NovelIntroHolder -> {
                if (complex != null) {
                    holder.bind(complex, updateOverType, goCollectionListener)
                }
            }
            is EditorCommentHolder ->{
                if (complex != null) {
                    holder.bindComment(complex)
                }
            }
            is RecommendHeaderHolder -> {
                // The header is hidden while data is empty, though with empty data it is also the
                // last row.
                holder.setVisible(data.isNotEmpty())
            }
            is FooterLoadingHolder ->{

                // A new FeedFooterState is built on every bind, so the footer shows only the state
                // isListFull gives at that moment.
                val state = FeedFooterState()
                if (isListFull()){
                    state.setState(3)
                }else{
                    state.setState(0)
                }
                holder.bindData(state)
            }
            is VideoRecommendHolder -> {
                // Subtracts the four fixed rows: position 4 reads data[0]. This holds because
                // getItemViewType gives recommendation types only to positions 4 to data.size + 3.
                val idx = position - 4
                val item = data[idx]
                holder.bind(item, position, listener)
                // The impression callback captures this bind's item, so the show and hide events
                // of a recycled holder refer to the item it was bound to.
                holder.bindImpression(impressionManager) { impressing ->
                    handleImpressionChange(item, impressing)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

        // An empty payload list means a full change notification, so the holder is rebound
        // completely.
        if(payloads.isEmpty()) {
            return onBindViewHolder(holder,position)
        }else{
            when(holder){
                is NovelIntroHolder -> {
                    // Only the first payload is checked; anything other than PAYLOAD_IS_LIKE hides
                    // the middle part.
                    if (PAYLOAD_IS_LIKE == payloads[0]) {
                        holder.updateMiddleVisibility(true)
                    } else {
                        holder.updateMiddleVisibility(false)
                    }
                }
                is AuthorViewHolder -> {
                    if(PAYLOAD_IS_FOCUSED == payloads[0]) {
                        holder.updateFollowState(true)
                    } else {
                        holder.updateFollowState(false)
                    }
                }
                else -> onBindViewHolder(holder, position)
            }

        }

    }

    override fun getItemViewType(position: Int): Int {
        val maxIndex = data.size
        return when {
            position == 0 -> VideoViewTypes.viewTypeVideo
            position == 1 -> VideoViewTypes.viewTypeComment
            position == 2 -> VideoViewTypes.viewTypeTab
            position == 3 -> VideoViewTypes.viewTypeFooter
            // Positions are checked in order, so with empty data position 4 would match here, but
            // getItemCount stops at 4 and never asks for it.
            position ==  (maxIndex+4) -> VideoViewTypes.viewTypeList
            else -> VideoViewTypes.viewTypeDetail
        }
    }

    private fun handleImpressionChange(complex: Complex, impressing: Boolean) {
        // shouldReportImpr is asked on every change, so it can switch reporting on or off while
        // the list is showing.
        if (shouldReportImpr.invoke()) {
            if (impressing) {
                reportImpression(complex)
            } else {
                reportImpressionStayTime(complex)
            }
        }
    }

    private fun reportImpression(complex: Complex) {
        val position = "detail"
        val type = complex.type
        val tag: String? = null
        val itemId = complex.item_id
        val authorId = complex.uid
        val impressionObject = ImpressionObject(position, tag, type, itemId, authorId)
        // start_time is stored on the shared Complex so the stay-time event can measure from it
        // later; a hide with no earlier reported show measures from whatever start_time already
        // holds.
        complex.start_time = System.currentTimeMillis()
        if (complex.group != null) {
            impressionObject.group_ask_id = complex.group.gid
        }
        // show_danmaku is only added for video items and is false when video_info is null.
        if ("video" == type) {
            val showDanmaku = complex.video_info?.isDanmakuShow ?: false
            impressionObject.setShow_danmaku(showDanmaku)
        }
        val event = Event.create("impression")
            .addParams(AppLogger.convertToJson(impressionObject))
            .addLogObj(
                LogPb.create(complex.logParams)
                    .setRequestId(complex.requestID)
            )
        // Stored with the same log params and request ID as the impression, so the two events can
        // be matched.
        EventLogger.log(this, event)
    }

    private fun reportImpressionStayTime(complex: Complex) {
        // Milliseconds since the matching impression; a start_time of 1000 and a current time of
        // 4500 give 3500.
        val duration = System.currentTimeMillis() - complex.start_time
        val position = "detail"
        val type = complex.type
        val tag: String? = null
        val itemId = complex.item_id
        val authorId = complex.uid
        val impressionExfoliateTimeObject =
            ImpressionTimeObject(position, tag, type, itemId, authorId, duration)
        if (complex.group != null) {
            impressionExfoliateTimeObject.group_ask_id = complex.group.gid
        }
        if ("video" == type) {
            val showDanmaku = complex.video_info?.isDanmakuShow ?: false
            impressionExfoliateTimeObject.setShow_danmaku(showDanmaku)
        }
        val event = Event.create("impression_staytime")
            .addParams(AppLogger.convertToJson(impressionExfoliateTimeObject))
            .addLogObj(
                LogPb.create(complex.logParams)
                    .setRequestId(complex.requestID)
            )
        EventLogger.log(this, event)
    }


    fun buildGameEvent(feed: GameCenterFeed?, eventName: String): Event? {
        // No event is built without a feed, so callers must handle null.
        if (feed == null) {
            return null
        }
        return Event.create(eventName)
            .addParams("from_source", "detail_relevant")
            .addParams("game_id", feed.gameId)
            .addParams("game_name", feed.gameName)
            .addParams("unified_game_id", feed.unifiedGameId)
            .addParams("group_id", feed.groupId)
            .addParams("params_for_special", "game_platform")
            .addParams("target_app_id", "2210")
            .addParams("rank", "0")
            .apply {
                // tag_id is added only when the tag list is non-empty and its first entry is
                // non-null; only that first tag is used.
                if (CollectionUtils.notEmpty(feed.gameTags) && null != feed.gameTags!![0]) {
                    addParams("tag_id", feed.gameTags!![0].tagId)
                }
            }
    }

}
