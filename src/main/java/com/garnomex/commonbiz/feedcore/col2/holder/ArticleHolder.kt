/*
 * Fills a two-column article card. The base class binds the likes, the author and the clicks. This
 * holder then shows or hides the title, the summary, the cover image and the tag line, depending
 * on whether each field is empty. Each of these views is set to GONE when its data is empty, so
 * the card collapses around the missing parts. The companion creator inflates the article layout
 * without attaching it to the parent.
 */
package com.garnomex.commonbiz.feedcore.col2.holder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.imageloader.XImageLoader

/**
 * Two-column feed holder for articles.
 */
class ArticleHolder(convertView: View) : FeedItemHolder(convertView) {

    private val coverView: ImageView = convertView.findViewById<View>(R.id.feed_content_img) as ImageView
    private val titleView: TextView = convertView.findViewById<View>(R.id.feed_title) as TextView
    private val tagsView: TextView = convertView.findViewById<View>(R.id.feed_tags) as TextView
    private val summaryView: TextView = convertView.findViewById<View>(R.id.feed_summary) as TextView

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        super.bindDetail(feedDetail)
        if (!TextUtils.isEmpty(feedDetail.title)) {
            titleView.setVisibility(View.VISIBLE)
            titleView.setText(Html.fromHtml(feedDetail.title))
        } else {
            titleView.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(feedDetail.content)) {
            // HTML is converted to plain text and every newline is removed, so the paragraphs run
            // together in the summary view.
            val content = Html.fromHtml(feedDetail.content).toString().replace("\n", "")
            summaryView.setText(content)
            summaryView.setVisibility(View.VISIBLE)
        } else {
            summaryView.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(feedDetail.cover)) {
            coverView.setVisibility(View.VISIBLE)
            // Loading is handed to the shared image loader instance, with the cover string as the
            // source.
            XImageLoader.getInstance().displayImage(feedDetail.cover, coverView)
        } else {
            coverView.setVisibility(View.GONE)
        }

        val sb = StringBuilder()
        // A null tag list is skipped by the safe call, which leaves the builder empty and the tag
        // view gone.
        feedDetail.post_tags?.forEach {
            sb.append(it.tag_name + context.getString(R.string.split_line))
        }

        // The last two characters are dropped to remove the separator appended after the final
        // tag. A builder of one character or less yields an empty string.
        val tags = if (sb.length > 1) sb.subSequence(0, sb.length - 2).toString() else ""

        if (TextUtils.isEmpty(tags)) {
            tagsView.setVisibility(View.GONE)
        } else {
            tagsView.setVisibility(View.VISIBLE)
            tagsView.setText(Html.fromHtml(tags))
        }

    }

    companion object Creator {

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): ArticleHolder {
            val view = layoutInflater.inflate(R.layout.feedcore_col2_article_layout, parent, false)
            return ArticleHolder(view)
        }
    }
}
