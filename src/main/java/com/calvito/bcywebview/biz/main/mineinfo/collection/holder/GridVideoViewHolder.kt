/*
 * Binds a grid cell for a video, showing a cover image, a title and a duration label. bindItem and
 * bindData both route to bindVideo, which runs the base bindItem and then reads feed.item_detail.
 * Cover and title are updated only when their fields are non-empty. The duration label is shown
 * only when video_info has a duration that parses as an integer, and it is hidden in every other
 * case.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridVideo
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.text.TextUtils2

class GridVideoViewHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): GridVideoViewHolder {
            val view = inflater.inflate(R.layout.collection_col3_video_layout,
                    group,
                    false)
            return GridVideoViewHolder(view)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val durationView: TextView = itemView.findViewById(R.id.item_item_duration)
    private val coverView: ImageView = itemView.findViewById(R.id.item_cover)


    override fun bindItem(data: CollectionHolderData?) {
        // A null passes this cast unchanged, but an object of any other type throws
        // ClassCastException.
        bindVideo(data as GridVideo?)
    }

    override fun bindData(o: Any?) {
        bindVideo(o as GridVideo?)
    }

    fun bindVideo(video: GridVideo?) {
        super.bindItem(video)
        val detail = video?.feed?.item_detail ?: return
        if (!TextUtils.isEmpty(detail.cover)) {
            ImageCacheManager.getImageLoader().displayImage(detail.cover, coverView)
        }
        if (!TextUtils.isEmpty(detail.title)) {
            titleView.text = detail.title
        }
        // Without video_info, binding stops here and the duration label is hidden.
        val videoInfo = detail.video_info ?: run { durationView.visibility = View.GONE; return }
        // The try covers both the toInt conversion and the call to formatDuration.
        try {
            if (TextUtils.isEmpty(videoInfo.duration)) {
                durationView.visibility = View.GONE
            } else {
                // duration is a string. For example, "95" becomes 95 before formatting, while
                // "1:35" makes toInt throw NumberFormatException and lands in the catch.
                durationView.text = TextUtils2.formatDuration(videoInfo.duration.toInt())
                // Visibility is set back to visible because a recycled holder may have hidden the
                // label for an earlier video.
                durationView.visibility = View.VISIBLE
            }
        } catch (ex: Throwable) {
            // A duration that is not a number hides the label
            durationView.visibility = View.GONE
        }
    }
}
