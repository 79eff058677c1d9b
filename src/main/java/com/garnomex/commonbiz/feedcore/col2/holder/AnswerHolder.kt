/*
 * Fills a two-column answer card from a feed item's detail. The base class first sets the like
 * count, the author name and the click handlers. This holder then writes the group name as the
 * title, the plain text wrapped in a string resource as the summary, and the post tags as one
 * line. The companion creator inflates the answer layout without attaching it to the parent and
 * wraps it in a holder.
 */
package com.garnomex.commonbiz.feedcore.col2.holder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed

/**
 * Two-column feed holder for answers.
 */
class AnswerHolder(convertView: View) : FeedItemHolder(convertView) {

    private val titleView: TextView = convertView.findViewById(R.id.feed_title)
    private val tagsView: TextView = convertView.findViewById(R.id.feed_tags)
    private val summaryView: TextView = convertView.findViewById(R.id.feed_summary)


    /**
     * Calls super first, so the shared fields and click listeners are set before the
     * answer-specific views.
     */
    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        super.bindDetail(feedDetail)
        // The title is set only when a group with a non-empty name exists. Otherwise the title
        // view is cleared.
        if (feedDetail.group != null && !TextUtils.isEmpty(feedDetail.group.name)) {
            titleView.setText(Html.fromHtml(feedDetail.group.name))
        } else {
            titleView.setText("")
        }
        if (!TextUtils.isEmpty(feedDetail.plain)) {
            // The plain text is HTML-decoded to a string before it goes into the answer_unit
            // format, so markup does not reach the summary.
            summaryView.setText(String.format(context.getString(R.string.answer_unit),
                    Html.fromHtml(feedDetail.plain).toString()))
        } else {
            summaryView.setText("")
        }
        val sb = StringBuilder()
        for (postTag in feedDetail.post_tags) {
            sb.append(postTag.tag_name + context.getString(R.string.split_line))
        }
        // Each tag is followed by the split_line resource, so the last two characters are cut off.
        // With tags A and B and a two-character separator S, "ASBS" becomes "ASB". No tags leaves
        // an empty string and hides the view.
        val tags = if (sb.length > 0) sb.subSequence(0, sb.length - 2).toString() else ""
        if (TextUtils.isEmpty(tags)) {
            tagsView.setVisibility(View.GONE)
        } else {
            tagsView.setVisibility(View.VISIBLE)
            tagsView.setText(Html.fromHtml(tags))
        }
    }

    companion object Creator {

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): AnswerHolder {
            val itemView = layoutInflater.inflate(R.layout.feedcore_col2_answer_layout, parent, false)
            return AnswerHolder(itemView)
        }
    }
}
