/*
 * Binds one feed detail onto a video card: it rounds the corners of the cover and its mask, loads
 * the cover image, shows a formatted duration or hides it, and sets the title. Instances come from
 * create, which goes through inflateHolder to inflate feedcore_col3_video_layout into a new
 * holder. renderDetail runs the parent's rendering before any of its own view changes.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.util.DurationFormatter
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class VideoCoverHolder(convertView: View) : FeedCardViewHolder(convertView) {

    /**
     * The four views are looked up once per holder. Because the properties are non-null, each id
     * must exist in the inflated layout or construction fails.
     */
    private val cover: BcyImageView = convertView.findViewById(R.id.item_cover)
    private val coverMask: BcyImageView = convertView.findViewById(R.id.item_cover_mask)
    private val durationView: TextView = convertView.findViewById(R.id.item_video_time)
    private val titleView: TextView = convertView.findViewById(R.id.item_title)

    override fun renderDetail(detail: Feed.FeedDetail, columns: Float, random: Boolean) {
        // When the PatchProxy call reports isSupported, the method returns at once and nothing
        // below runs.
        if (PatchProxy.proxy(arrayOf<Any?>(detail, java.lang.Float.valueOf(columns), (if (random) 1 else 0).toByte()), this, changeQuickRedirect, false, 19283).isSupported) {
            return
        }
        super.renderDetail(detail, columns, random)
        // Cover and mask are styled with the same columns and random values.
        FeedCardViewHolder.ViewStyler.applyRoundCorners(cover, columns, random)
        FeedCardViewHolder.ViewStyler.applyRoundCorners(coverMask, columns, random)

        val coverUrl = detail.cover
        // A null or empty URL skips the load call.
        if (!TextUtils.isEmpty(coverUrl)) {
            XImageLoader.getInstance().displayImage(coverUrl, cover)
        }

        // Without video_info the duration is hidden.
        val videoInfo = detail.video_info
        try {
            // A missing video_info and an empty duration string both hide the view. For "95", the
            // parsed 95 goes to DurationFormatter and the view is shown.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.duration)) {
                // parseInt throws on non-integer text; the view is then hidden below.
                durationView.text = DurationFormatter.formatDuration(Integer.parseInt(videoInfo.duration))
                durationView.visibility = View.VISIBLE
            } else {
                durationView.visibility = View.GONE
            }

        } catch (e: Exception) {
            durationView.visibility = View.GONE
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(detail.title)) {
            titleView.text = detail.title
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Goes through PatchProxy first, then delegates to inflateHolder. That inflates with
         * attachToRoot false, so the view takes group's layout params but is not added to it.
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): VideoCoverHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), null, changeQuickRedirect, true, 19284)
            return if (result.isSupported) {
                result.result as VideoCoverHolder
            } else inflateHolder(inflater, group)

        }

        private fun inflateHolder(inflater: LayoutInflater, group: ViewGroup): VideoCoverHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), this, changeQuickRedirect, false, 19282)
            return if (result.isSupported) {
                result.result as VideoCoverHolder
            } else VideoCoverHolder(inflater.inflate(R.layout.feedcore_col3_video_layout, group, false))

        }
    }
}
