/*
 * Binds one video in a three-column grid. create inflates the cell, bindData narrows the untyped
 * list item to a GridVideo, and bindVideo fills the cover, title and duration before setting the
 * click action. A click asks CMC for the detail service and, when the cell sits in an Activity,
 * opens the video's detail for a result. Cells are reused across items, so once item_detail is
 * present, the duration label's visibility is set on every path through bindVideo.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridVideo
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class GridVideoViewHolder2(itemView: View) : ListViewHolder<Any>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.item_title)
    private val duration: TextView = itemView.findViewById(R.id.item_video_time)
    private val cover: ImageView = itemView.findViewById(R.id.item_cover)

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater,
                   group: ViewGroup): GridVideoViewHolder2 {
            val view = inflater.inflate(R.layout.feedcore_col3_video_layout, group, false)
            return GridVideoViewHolder2(view)
        }

        private fun openDetail(holder: GridVideoViewHolder2, feedDetail: Feed.FeedDetail, view: View) {
            val service = CMC.getService(IItemService::class.java)
            // The detail screen is opened for a result, so only an Activity context can start it
            if (service != null && holder.itemView.context is Activity) {
                service.goDetailForResult(holder.itemView.context as Activity, 5432, feedDetail.type, feedDetail.item_id, "", null)
            }
        }
    }

    override fun bindData(data: Any?) {
        // Anything other than a GridVideo or null makes this cast throw ClassCastException.
        bindVideo(data as GridVideo?)
    }

    fun bindVideo(video: GridVideo?) {
        super.bindData(video)
        // A null video, feed or item_detail ends the bind right after the base class has stored
        // the data.
        val item = video?.feed?.item_detail ?: return
        if (!TextUtils.isEmpty(item.cover)) {
            ImageCacheManager.getImageLoader().displayImage(item.cover, cover)
        }
        if (!TextUtils.isEmpty(item.title)) {
            title.text = item.title
        }
        // Without video_info the duration label is hidden.
        if (item.video_info == null) {
            duration.visibility = View.GONE
        }
        item.video_info?.let { videoInfo ->
            // A duration that is not a number hides the label
            try {
                if (!TextUtils.isEmpty(videoInfo.duration)) {
                    // The string is parsed as a whole number, so "95" reaches formatDuration as
                    // 95, while "95.5" throws into the catch below.
                    duration.text = TextUtils2.formatDuration(videoInfo.duration.toInt())
                    // The label is set visible explicitly because a reused cell may have been
                    // hidden by an earlier item.
                    duration.visibility = View.VISIBLE
                } else {
                    duration.visibility = View.GONE

                }
            } catch (e: Throwable) {
                duration.visibility = View.GONE
            }
        }

        itemView.setOnClickListener {
            openDetail(this, item, it)
        }
    }

}
