/*
 * Shows a comment list under one sort bar in a RecyclerView and measures how long comments stay on
 * screen. Position 0 is always the sort bar holder, which receives onRefresh; each later position
 * p is bound as a CommentItemHolder for comments[p - 1], together with the shared impression
 * manager. Each comment holder's visibility callback raises or lowers visibleCount. The stay-time
 * clock starts when that count rises from 0, and the elapsed time is logged when it falls back to
 * 0. updateComments sets both the list and the commentType that later binds read.
 */
package com.garnomex.biz.item.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder
import com.garnomex.biz.item.detail.view.holder.CommentSortHolder
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.LibList
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentAdapter(
    private val context: Context,
    private val itemId: String,
    private val uid: String,
    private val onRefresh: (String) -> Unit,
    nextHandler: ITrackHandler
) :
    TrackAdapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private val asyncInflater: AsyncLayoutInflater
    private var comments: List<DetailComment>
    private var commentType: String? = null
    private val impressionManager: ImpressionManager<*>
    /**
     * Number of comment rows currently reported visible; a value of 0 means no comment is on
     * screen, and the clock only starts on the move from 0 to 1.
     */
    private var visibleCount = 0
    /**
     * Start of the span being measured, in epoch milliseconds; set on the first visible comment
     * and reset after every report so that reports never overlap.
     */
    private var impressionStartTime: Long = 0
    /**
     * When true, the next fall of visibleCount to 0 logs nothing and clears the flag, so one hide
     * can be skipped without losing later reports.
     */
    private var stayPaused = false
    fun isStayPaused(): Boolean {
        return stayPaused
    }

    fun setStayPaused(stayPaused: Boolean) {
        this.stayPaused = stayPaused
    }

    private var pageIndex = 0

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    /**
     * Callers use this to turn an adapter position into a comment index; with one header, position
     * 3 is comments[2].
     */
    fun getHeaderCount(): Int {
        return HEADER_COUNT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When PatchProxy reports the call as supported, its result replaces the whole body; the
        // same guard opens most methods here.
        val proxy = PatchProxy.proxy(
            arrayOf(
                parent, viewType
            ), this, redirector, false, 6284
        )
        if (proxy.isSupported) {
            return proxy.result as RecyclerView.ViewHolder
        }
        return if (viewType == TOP_BAR_VIEW_TYPE) {
            CommentSortHolder(
                inflater.inflate(
                    R.layout.comment_top_bar_video,
                    parent,
                    false
                ), context
            )
        } else CommentItemHolder(
            inflater.inflate(R.layout.comment_item_container, parent, false),
            asyncInflater,
            context,
            this
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val proxy =
            PatchProxy.proxy(arrayOf(holder, position), this, redirector, false, 6283)
        if (!proxy.isSupported) {
            val pos = position
            if (getItemViewType(pos) == TOP_BAR_VIEW_TYPE) {
                val sortHolder = holder as CommentSortHolder
                sortHolder.setOnRefreshListener(onRefresh)
            } else if (getItemViewType(pos) == COMMENT_VIEW_TYPE) {
                val holder1 = holder as CommentItemHolder
                // The data index is the position minus the header, so the sort bar never consumes
                // a comment.
                holder1.bind(
                    BaseViewComment.CommentItem(
                        pos - HEADER_COUNT,
                        comments[pos - HEADER_COUNT],
                        true,
                        commentType,
                        itemId,
                        uid,
                        false,
                        false
                    ),
                    impressionManager
                ) {
                    // Passed to bind as a callback: whenever the holder invokes it, the time since
                    // impressionStartTime is logged and the clock restarts.
                    reportStayTime()
                }

                holder1.setVisibilityListener { isVisible ->
                    if (isVisible) {
                        // Only the first visible comment starts the clock; for example, comments
                        // shown at t=1000 and t=1500 and all hidden at t=4000 give one report of
                        // 3000 ms.
                        if (visibleCount == 0) {
                            impressionStartTime = System.currentTimeMillis()
                        }
                        visibleCount++
                    } else {
                        visibleCount--
                        if (visibleCount == 0 && !stayPaused) {
                            reportStayTime()
                        } else if (visibleCount == 0) {
                            stayPaused = false
                        }
                    }
                }

                if (impressionManager != null && holder.itemView is ImpressionView) {
                    // Registers the row with the impression manager, with the holder receiving its
                    // visibility changes.
                    impressionManager.bindEventImpression(
                        SimpleImpressionItem(),
                        holder.itemView as ImpressionView, holder1 as OnVisibilityChangedListener
                    )
                }
            }
        }
    }

    /**
     * An empty list still yields 1, so the sort bar shows with no comments; 3 comments give 4
     * rows.
     */
    override fun getItemCount(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6285)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else comments.size + HEADER_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        // Every position below HEADER_COUNT is the sort bar and every later one is a comment.
        return if (position < HEADER_COUNT) TOP_BAR_VIEW_TYPE else COMMENT_VIEW_TYPE
    }

    /**
     * Replaces the list and type without calling any notify method, so the RecyclerView shows the
     * change only after the caller notifies it.
     */
    fun updateComments(commentList: List<DetailComment>, type: String) {
        val proxy = PatchProxy.proxy(
            arrayOf<Any>(commentList, type), this, redirector, false, 6288
        )
        if (proxy.isSupported) return
        this.comments = commentList
        commentType = type
    }

    /**
     * Logs the elapsed time together with uid as author_id, then restarts the clock so the next
     * report measures only the time after this one.
     */
    private fun reportStayTime() {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6290)
        if (proxy.isSupported) return
        val stayTime = System.currentTimeMillis() - impressionStartTime
        EventLogger.log(
            this, Event.create("comment_section_impression_staytime")
                .addParams("stay_time", stayTime)
                .addParams("author_id", uid)
        )
        impressionStartTime = System.currentTimeMillis()
    }

    /**
     * Flushes the current span only while some comment is visible; with none visible, nothing has
     * been timed since the last report.
     */
    fun reportStayIfVisible() {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6287)
        if (proxy.isSupported) return
        if (visibleCount > 0) {
            reportStayTime()
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(
                arrayOf<Any>(event),
                this,
                redirector,
                false,
                6286
            ).isSupported
        ) {
            return
        }
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
        private val TOP_BAR_VIEW_TYPE = LibList.newVT()
        private val COMMENT_VIEW_TYPE = LibList.newVT()
        private val HEADER_COUNT = 1
    }

    /**
     * Starts with an empty list, so getItemCount is 1 until updateComments runs; track events are
     * forwarded to nextHandler.
     */
    init {
        inflater = LayoutInflater.from(context)
        asyncInflater = AsyncLayoutInflater(context)
        comments = ArrayList()
        impressionManager = SimpleImpressionManager()
        setNextHandler(nextHandler)
    }
}
