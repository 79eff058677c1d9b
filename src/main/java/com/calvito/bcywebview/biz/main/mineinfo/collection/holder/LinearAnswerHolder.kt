/*
 * Binds a collected question-answer or note into a linear list row with a title taken from the
 * item's group name, a content line and a stats line. Both bindItem and bindData cast their input
 * to LinearAnswer and pass it to bindAnswer. When the feed item detail is missing, bindAnswer
 * clears every text; otherwise it fills the three views. formatDetailInfo builds the stats text
 * from a string template chosen by the item type.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearAnswer
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * 线性列表中的问答/笔记条目
 */
class LinearAnswerHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val detailView = itemView.findViewById<TextView>(R.id.detail)
    private val contentView = itemView.findViewById<TextView>(R.id.content)

    private val timeFormat = SimpleDateFormat("M/d")

    override fun bindItem(data: CollectionHolderData?) {
        bindAnswer(data as LinearAnswer?)
    }

    override fun bindData(data: Any?) {
        bindAnswer(data as LinearAnswer?)
    }

    fun bindAnswer(answer: LinearAnswer?) {
        // Calls the base class's bindItem directly, because calling this class's override would
        // loop back into bindAnswer.
        super.bindItem(answer)

        val detail : Feed.FeedDetail = answer?.feed?.item_detail ?: run {
            titleView.text = null
            contentView.text = null
            detailView.text = null
            return
        }

        titleView.text = detail.group.name
        contentView.text = if (detail.plain.isNullOrEmpty()) detail.title else detail.plain

        detailView.text = formatDetailInfo(detail)
    }

    private fun formatDetailInfo(detail: Feed.FeedDetail): String {
        val template  = context.getString(
            if (detail.type == "note") R.string.collection_sort_detail_note else R.string.collection_sort_detail_answer
        )
        val date = try {
            // ctime is treated as seconds and scaled to milliseconds, so 90 becomes 90000. With
            // the pattern M/d, a March 7 date shows as 3/7. If the conversion or formatting
            // throws, the date part becomes empty.
            timeFormat.format(Date(detail.ctime.toLong() * 1000))
        } catch (e: Throwable) {
            ""
        }
        return String.format(template, detail.like_count,detail.reply_count, date)
    }



    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup) = LinearAnswerHolder(
            inflater.inflate(R.layout.layout_collection_linear_answer, group, false)
        )
    }
}
