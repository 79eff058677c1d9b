/*
 * Binds one recommended-video entry from a Complex into a list row: play count, user name,
 * duration, cover and title, plus a click callback that gets the entry and its position. The views
 * are looked up once, at construction. Rows are recycled and bind is called again for each reuse,
 * so every text field is overwritten on each call and no stale value from an earlier entry is left
 * behind.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.list.impression.ImpressionViewHolder
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.facebook.imagepipeline.common.ResizeOptions

class VideoRecommendHolder constructor(
    itemView: View
) : ImpressionViewHolder(itemView, SimpleImpressionItem(0.0f, 500L)) {

    val coverView = itemView.findViewById<BcyImageView>(R.id.iv_video_recommend_cover)

    val durationView = itemView.findViewById<TextView>(R.id.tv_video_recommend_time)

    val descriptionView = itemView.findViewById<TextView>(R.id.tv_video_recommend_description)

    val playCountView = itemView.findViewById<TextView>(R.id.tv_video_count)

    val userView = itemView.findViewById<TextView>(R.id.tv_video_user)

    /**
     * The layout params are read once, at construction, so later size changes on the cover view do
     * not change the decode size.
     */
    val imageOptions = CommonImageOptions().setResizeOptions(
        ResizeOptions.forDimensions(coverView.layoutParams.width, coverView.layoutParams.height)
    )

    fun bind(data: Complex, position: Int, onClick: (Complex, Int) -> Unit) {
        val videoInfo = data.video_info

        // When video info is null, null is passed to the formatter.
        playCountView.text = NumberFormatter.formatWithTenThousandCN(videoInfo?.videoPlayCount)

        userView.text = data.uname

        // duration is a string; an empty or non-numeric value throws here and is caught, which
        // clears the duration text.
        try {
            // A null video info or null duration becomes an empty string. Its toInt throws, so the
            // catch below clears the text.
            durationView.text = TextUtils2.formatDuration((videoInfo?.duration ?: "").toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            durationView.text = ""
        }

        XImageLoader.getInstance().displayImage(data.cover, coverView, imageOptions)

        // An empty title clears the description text.
        if (!TextUtils.isEmpty(data.title)) {
            descriptionView.text = data.title
        } else {
            descriptionView.text = ""
        }

        // Each bind replaces the row's listener. The lambda captures this call's data and
        // position, so a row that moves without being rebound reports its old position.
        itemView.setOnClickListener { onClick.invoke(data, position) }
    }

}
