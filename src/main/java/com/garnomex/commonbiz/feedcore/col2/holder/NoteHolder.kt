/*
 * Fills a two-column note card. After the base bind, it shows the plain text as an intro with the
 * newlines removed. It also sizes the cover image from the first entry of the multi list and then
 * loads that entry's path into it. Empty data hides the intro with GONE but the cover with
 * INVISIBLE. The companion creator inflates the note layout without attaching it to the parent.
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
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader

/**
 * Two-column feed holder for notes.
 */
class NoteHolder(convertView: View) : FeedItemHolder(convertView) {

    private val coverImageView: BcyImageView = convertView.findViewById(R.id.feed_content_img)
    private val introView: TextView = convertView.findViewById(R.id.feed_intro)

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        super.bindDetail(feedDetail)
        if (!TextUtils.isEmpty(feedDetail.plain)) {
            introView.setVisibility(View.VISIBLE)
            val content = Html.fromHtml(feedDetail.plain).toString().replace("\n", "")
            introView.setText(content)
        } else {
            introView.setVisibility(View.GONE)
        }
        val list = feedDetail.multi
        // An absent or empty multi list hides the cover with INVISIBLE, so the cover still takes
        // its space in the card.
        if (list?.isNotEmpty() == true) {
            coverImageView.setVisibility(View.VISIBLE)
            val multi = list[0]
            val path = multi.path
            // Any path containing ".gif" gets a square ratio, and its dimensions are not read.
            if (path.contains(".gif")) {
                coverImageView.setAspectRatio(1f)
            } else {
                val h = multi.h == 0F
                val w = multi.w == 0F
                if (!h && !w) {
                    // The ratio is width over height, with a floor of 0.6666667. For example, 600
                    // by 1200 gives 0.5, which becomes 0.6666667, while 800 by 600 keeps 1.3333. A
                    // zero width or height falls back to 1.
                    val ratio = multi.w / multi.h
                    coverImageView.setAspectRatio(Math.max(ratio, 0.6666667f))
                } else {
                    coverImageView.setAspectRatio(1f)
                }
            }
            XImageLoader.getInstance().displayImage(multi.path, coverImageView)
        } else {
            coverImageView.setVisibility(View.INVISIBLE)
        }
    }

    companion object Creator {

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): NoteHolder {
            val view = layoutInflater.inflate(R.layout.feedcore_col2_note_layout, parent, false)
            return NoteHolder(view)
        }
    }
}
