/*
 * Fills a two-column video card. After the base bind, it sets the title as the intro and loads the
 * cover, or leaves an invisible placeholder when there is no cover. It also formats the duration
 * for the time badge. The duration string is parsed as an integer and passed to DurationFormatter.
 * Text that does not parse hides the badge instead of failing the bind.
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
import com.garnomex.commonbiz.feedcore.util.DurationFormatter
import com.garnomex.imageloader.XImageLoader

/**
 * Two-column feed holder for videos.
 */
class VideoHolder(convertView: View) : FeedItemHolder(convertView) {

    private val coverView: ImageView = convertView.findViewById<View>(R.id.feed_content_img) as ImageView
    private val introView: TextView = convertView.findViewById<View>(R.id.feed_intro) as TextView
    private val durationView: TextView = convertView.findViewById(R.id.item_video_time)


    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        super.bindDetail(feedDetail)
        if (!TextUtils.isEmpty(feedDetail.title)) {
            introView.setText(Html.fromHtml(feedDetail.title))
        }
        val cover = feedDetail.cover
        if (!TextUtils.isEmpty(cover)) {
            coverView.setVisibility(View.VISIBLE)
            XImageLoader.getInstance().displayImage(cover, coverView)
        } else {
            // INVISIBLE keeps the cover's space in the layout, unlike the GONE used for the
            // duration badge.
            coverView.setVisibility(View.INVISIBLE)
        }
        try {
            val duration = feedDetail.video_info.duration
            if (!TextUtils.isEmpty(duration)) {
                durationView.setVisibility(View.VISIBLE)
                // For example, "75" is parsed to 75 before formatting, while an empty string hides
                // the badge.
                durationView.text = DurationFormatter.formatDuration(Integer.parseInt(duration))
            } else {
                durationView.setVisibility(View.GONE)
            }
        } catch (e: NumberFormatException) {
            durationView.setVisibility(View.GONE)
            e.printStackTrace()
        }

    }

    companion object Creator {

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): VideoHolder {
            val view = layoutInflater.inflate(R.layout.feedcore_col2_video_layout, parent, false)
            return VideoHolder(view)
        }
    }
}
