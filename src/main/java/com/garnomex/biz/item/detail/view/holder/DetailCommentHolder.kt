/*
 * Binds the comment header of an item detail list: a comment count, a time/hot sort toggle pair,
 * an embedded editor-comment view and an optional horizontal recommend strip. A full bind goes
 * through bindItem, which sets the count, sort state and editor comment, then picks between the
 * comment bar and the reply row by recommendFeedCommentCount. Payload binds refresh only count
 * texts and reuse itemCommentDisabled from the last full bind. Sort clicks update the toggle
 * locally, then dispatch "comment_refresh_event" with "time" or "hot" through EventCenter.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.base.R
import com.garnomex.biz.item.detail.adapter.RecommendAdapter
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager

class DetailCommentHolder(
    itemView: View,
    inflater: LayoutInflater,
    private val impressionManager: ImpressionManager<*>?
) : ListViewHolder<Any>(itemView) {

    companion object {
        /**
         * Marks time sort as selected before dispatching, so the toggle changes at once while
         * listeners reload the list in "time" order.
         */
        private fun onSortByCreateClick(holder: DetailCommentHolder, v: View?) {
            holder.selectTimeSort()
            EventCenter.dispatch("comment_refresh_event", "time")
        }

        private fun onSortByDingClick(holder: DetailCommentHolder, v: View?) {
            // 选中热度排序
            holder.selectHotSort()
            EventCenter.dispatch("comment_refresh_event", "hot")
        }
    }


    private val commentCountView: TextView = itemView.findViewById(R.id.comment_count)
    private val sortByCreateView: View = itemView.findViewById(R.id.tv_sort_by_create_float)
    private val sortByDingView: View = itemView.findViewById(R.id.tv_sort_by_ding_float)
    private val commentBar: View = itemView.findViewById(R.id.comment_bar)
    private val recommendRecycler: RecyclerView =
        itemView.findViewById(R.id.recommend_item)

    private val replyRelaView: View = itemView.findViewById(R.id.reply_rela_feed)
    private val replyCountView: TextView = itemView.findViewById(R.id.reply_count)

    private val recommendBgTop: View = itemView.findViewById(R.id.recommend_bg_top)
    private val recommendContentHint: View = itemView.findViewById(R.id.recommend_content_hint)

    private val editorCommentContainer: FrameLayout =
        itemView.findViewById(R.id.fl_editor_comment_container)
    /**
     * create inflates without attaching to the container, which is why init adds the view itself;
     * without that step the editor comment never appears.
     */
    private var editorCommentHolder: EditorCommentHolder? =
        EditorCommentHolder.create(inflater, editorCommentContainer)

    private var recommendAdapter: RecommendAdapter? = null

    /**
     * Stored by bindItem and read by bindItemWithPayloads, so it stays false until a full bind has
     * run.
     */
    private var itemCommentDisabled: Boolean = false

    init {
        editorCommentContainer.addView(editorCommentHolder?.itemView)
    }

    override fun bindData(data: Any?) {
        bindItem(data as DetailWorkData)
    }

    override fun bindData(data: Any?, payloads: MutableList<Any>) {
        bindItemWithPayloads(data as DetailWorkData, payloads)
    }

    fun bindItem(data: DetailWorkData) {
        super.bindData(data)
        // A null complex returns after super.bindData has stored data, leaving every view as it
        // was last bound.
        val complex = data.complex ?: return
        bindCommentCount(complex, data.itemType)
        bindSortButtons(data.commentType)
        bindEditorComment(complex)
        itemCommentDisabled = data.complex?.extraProperties?.itemCommentDisabled ?: false
        // A positive count hides the comment bar and shows the reply row with reply_count clamped
        // at zero, so -3 shows 0. When comments are disabled, the number is passed as an empty
        // string. A zero count hides the bar, the row and the recommend strip. Negative counts
        // leave visibility untouched.
        if (data.recommendFeedCommentCount > 0) {
            commentBar.visibility = View.GONE
            replyRelaView.visibility = View.VISIBLE
            var replyCount = complex.reply_count
            if (replyCount < 0) {
                replyCount = 0
            }
            replyCountView.text = context.getString(
                com.garnomex.biz.item.R.string.comment_with_num,
                if (itemCommentDisabled) "" else replyCount.toString()
            )
        } else if (data.recommendFeedCommentCount == 0) {
            commentBar.visibility = View.GONE
            replyRelaView.visibility = View.GONE
            recommendRecycler.visibility = View.GONE
        }
    }

    /**
     * Only the first payload is checked. firstViewType rebinds the count and the recommend strip.
     * secondViewType rewrites only the count text, targeting replyCountView or commentCountView by
     * the same recommendFeedCommentCount split as bindItem. Any other first payload does nothing.
     */
    fun bindItemWithPayloads(data: DetailWorkData, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            bindItem(data)
        } else if ((payloads[0] as? Int) == CommentPayload.firstViewType) {
            val complex = data.complex ?: return
            bindCommentCount(complex, data.itemType)
        } else if ((payloads[0] as? Int) == CommentPayload.secondViewType) {
            val complex = data.complex ?: return
            var replyCount: Int =
                complex.reply_count
            if (replyCount < 0) {
                replyCount = 0
            }
            if (data.recommendFeedCommentCount > 0) {
                replyCountView.text = context.getString(
                    R.string.comment_with_num,
                    if (!itemCommentDisabled) replyCount.toString() else ""
                )
            } else {
                commentCountView.text = context.getString(
                    R.string.comment_with_num,
                    if (!itemCommentDisabled) replyCount.toString() else ""
                )
            }
        }
    }

    /**
     * Hides the recommend views first and lets bindRecommend show them again, so a rebind without
     * recommendations clears an earlier strip. Items of type "ganswer" never get the strip.
     */
    private fun bindCommentCount(complex: Complex, itemType: String?) {
        var replyCount: Int = complex.reply_count
        if (replyCount < 0) {
            replyCount = 0
        }
        // Reads the flag from the stored data, not from the field. bindItem calls this before it
        // updates itemCommentDisabled, so the field could still hold the previous item's value.
        val itemCommentDisabled = (data as DetailWorkData).complex?.extraProperties?.itemCommentDisabled ?: false
        val string =
            if (itemCommentDisabled) {
                context.getString(R.string.comment)
            } else {
                context.getString(R.string.comment_num, replyCount)
            }
        commentCountView.text = string
        recommendBgTop.visibility = View.GONE
        recommendContentHint.visibility = View.GONE
        recommendRecycler.visibility = View.GONE
        if (!TextUtils2.notNullEqual(itemType, "ganswer")) {
            bindRecommend(complex)
        }
    }

    private fun bindRecommend(complex: Complex) {
        val recommendRela = complex.recommend_rela
        val cRecommendCircle = complex.getcRecommendCircle()
        // When both lists are null or empty, the strip stays hidden as bindCommentCount left it.
        if (recommendRela.isNullOrEmpty() && cRecommendCircle.isNullOrEmpty()) {
            return
        }
        // Each bind builds a new adapter and layout manager, and the holder itself is handed to
        // the adapter.
        recommendAdapter = RecommendAdapter(
            recommendRela,
            cRecommendCircle,
            context, this
        )
        val manager = SafeLinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        recommendRecycler.layoutManager = manager
        recommendAdapter?.setImpressionManager(impressionManager)
        recommendRecycler.adapter = recommendAdapter
        recommendRecycler.visibility = View.VISIBLE
        recommendBgTop.visibility = View.VISIBLE
        recommendContentHint.visibility = View.VISIBLE
    }

    private fun bindSortButtons(commentType: String?) {
        updateSortState(commentType)
        sortByCreateView.setOnClickListener {
            onSortByCreateClick(this, it)
        }
        sortByDingView.setOnClickListener {
            onSortByDingClick(this, it)
        }
    }

    /**
     * Only an exact "time" selects time sort. Null or any other value falls back to hot.
     */
    private fun updateSortState(commentType: String?) {
        val isTimeSort = TextUtils2.notNullEqual(commentType, "time")
        // 选中最新评论
        if (isTimeSort) {
            selectTimeSort()
        } else {
            selectHotSort()
        }
    }

    private fun selectHotSort() {
        sortByCreateView.isSelected = false
        sortByDingView.isSelected = true
    }

    private fun selectTimeSort() {
        sortByCreateView.isSelected = true
        sortByDingView.isSelected = false
    }

    private fun bindEditorComment(complex: Complex) {
        // The holder is built in the constructor and this class never sets it back to null.
        editorCommentHolder!!.bindComment(complex)
    }
}
