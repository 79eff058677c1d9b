/*
 * Binds a video history entry: after the shared binding from HistoryItemViewHolder it loads the
 * cover image, shows a formatted duration when one can be read, and sets the title. Like the
 * repost holder, it is built through the companion create and a private Factory that inflates the
 * video cell layout.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garnomex.biz.base.R
import com.garnomex.commonbiz.feedcore.util.DurationFormatter
import com.garnomex.commonbiz.model.Feed
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class VideoViewHolder(convertView: View) : HistoryItemViewHolder(convertView) {
    private val cover: ImageView = convertView.findViewById(R.id.item_cover)
    private val videoTime: TextView = convertView.findViewById(R.id.item_video_time)
    private val title: TextView = convertView.findViewById(R.id.item_title)

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(arrayOf<Any>(feedDetail), this, changeQuickRedirect, false, 1570).isSupported) {
            return
        }
        super.bindDetail(feedDetail)
        val coverUrl = feedDetail.cover
        // 加载封面
        if (!TextUtils.isEmpty(coverUrl)) {
            // An empty URL skips loading, so the cover view keeps whatever it showed before.
            XImageLoader.getInstance().displayImage(coverUrl, cover)
        }

        // Without video info, the duration is hidden and the title is still bound.
        val videoInfo = feedDetail.video_info
        // 展示视频时长
        try {
            // duration is a string: "95" reaches the formatter as 95, while "12.5" or "abc" makes
            // toInt() throw, and the catch below hides the label.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.duration)) {
                videoTime.visibility = View.VISIBLE
                videoTime.text = DurationFormatter.formatDuration(videoInfo.duration.toInt())
            } else {
                videoTime.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any parse or format error hides the time instead of failing the whole bind.
            videoTime.visibility = View.GONE
            e.printStackTrace()
        }
        // 展示视频标题
        if (!TextUtils.isEmpty(feedDetail.title)) {
            title.text = feedDetail.title
        } else {
            // Cleared explicitly, so a recycled cell does not keep an earlier title.
            title.text = ""
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * One factory shared by every create call.
         */
        private val factory = Factory()

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): VideoViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), null, changeQuickRedirect, true, 1571)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as VideoViewHolder
            }
            return factory.create(inflater, parent)
        }
    }

    private class Factory {
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): VideoViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeQuickRedirect, false, 1569)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as VideoViewHolder
            }
            return VideoViewHolder(layoutInflater.inflate(R.layout.history_col3_video_layout, parent,
                false))
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
