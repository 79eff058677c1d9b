/*
 * Fills one video recommendation row from a Complex: play count, uploader name, duration, cover
 * image and title. Taps are routed to the caller's callback along with the complex and its
 * position.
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

/**
 * @Description 视频推荐
 */
class VideoRecommendViewHolder(itemView: View) : ImpressionViewHolder(itemView, SimpleImpressionItem(0.0F, 500L)) {

    val coverView: BcyImageView = itemView.findViewById(R.id.iv_video_recommend_cover)
    val timeView: TextView = itemView.findViewById(R.id.tv_video_recommend_time)
    val descriptionView: TextView = itemView.findViewById(R.id.tv_video_recommend_description)
    val countView: TextView = itemView.findViewById(R.id.tv_video_count)
    val userView: TextView = itemView.findViewById(R.id.tv_video_user)

    val imageOptions: CommonImageOptions

    /**
     * The resize target is read once from the cover view's layout params when the holder is built,
     * and every bind reuses it.
     */
    init {
        imageOptions = CommonImageOptions()
                .setResizeOptions(ResizeOptions.forDimensions(coverView.layoutParams.width, coverView.layoutParams.height))
    }

    fun bind(complex: Complex, position: Int, onClick: (complex: Complex, position: Int) -> Unit) {
        val videoInfo = complex.video_info
        countView.text = NumberFormatter.formatWithTenThousandCN(videoInfo?.videoPlayCount)
        userView.text = complex.uname

        // A non-integer duration such as "12.5" also throws here, and the time text is cleared.
        try {
            // a missing duration parses as "" and ends up in the catch below
            timeView.text = TextUtils2.formatDuration((videoInfo?.duration ?: "").toInt())
        } catch (e: Exception) {
            // For example, "90" is formatted normally, while null or "abc" ends up here and leaves
            // the time blank rather than failing the bind.
            timeView.text = ""
            e.printStackTrace()
        }

        XImageLoader.getInstance().displayImage(complex.cover, coverView, imageOptions)
        // The text is cleared explicitly when the title is null or empty, so a recycled row does
        // not keep the previous item's title.
        if (!TextUtils.isEmpty(complex.title)) {
            descriptionView.text = complex.title
        } else {
            descriptionView.text = ""
        }
        // Each bind replaces the listener set by an earlier bind, so a tap always reports the
        // currently bound complex and position.
        itemView.setOnClickListener {
            onClick.invoke(complex, position)
        }
    }

}
