/*
 * Binds a collected article into a linear list row with a title, an optional content block and a
 * stats line. bindItem and bindData both cast to LinearArticle and pass it to bindArticle. When
 * the item detail is missing, bindArticle hides the content view and clears the other texts.
 * Otherwise the title falls back from title to plain, the content shows only when it is non-empty,
 * and formatDetailInfo fills the stats line from one article template.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearArticle
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * 线性列表中的文章条目
 */
class LinearArticleHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val contentView = itemView.findViewById<TextView>(R.id.content)
    private val detailView = itemView.findViewById<TextView>(R.id.detail)

    private val timeFormat = SimpleDateFormat("M/d")

    override fun bindItem(data: CollectionHolderData?) {
        bindArticle(data as LinearArticle?)
    }

    override fun bindData(data: Any?) {
        bindArticle(data as LinearArticle?)
    }

    fun bindArticle(article: LinearArticle?) {
        // Uses the base class's bindItem directly, because this class's override would call
        // bindArticle again.
        super.bindItem(article)

        val detail : Feed.FeedDetail = article?.feed?.item_detail ?: run {
            titleView.text = null
            contentView.visibility = View.GONE
            detailView.text = null
            return
        }

        titleView.text = if (detail.title.isNullOrEmpty()) detail.plain else detail.title
        // Visibility is set on both branches because a recycled row may still carry the previous
        // item's state.
        if (detail.content.isNullOrEmpty()) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            contentView.text = detail.content
        }
        detailView.text = formatDetailInfo(detail)
    }

    private fun formatDetailInfo(detail: Feed.FeedDetail): String {
        val template  = context.getString(R.string.collection_sort_detail_article)
        val date = try {
            // Seconds are scaled to the milliseconds Date expects, and any failure yields an empty
            // date.
            timeFormat.format(Date(detail.ctime.toLong() * 1000))
        } catch (e: Throwable) {
            ""
        }
        return String.format(template, detail.like_count,detail.reply_count, date)
    }



    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup) =
            LinearArticleHolder(inflater.inflate(R.layout.layout_collection_linear_article, group, false))
    }
}
