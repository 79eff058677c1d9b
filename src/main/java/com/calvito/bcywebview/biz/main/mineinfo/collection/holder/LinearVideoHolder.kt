/*
 * Binds a collected video to a list row in the same shape as the note row: a title, a detail line
 * of likes, replies and date, and a thumbnail from the first entry of multi with a player icon on
 * top. bindData and bindItem both forward to bindLinearVideo. lastAvatarUrl holds the last URL
 * sent to XImageLoader, so a rebind with the same URL skips the reload.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearVideo
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import java.text.SimpleDateFormat
import java.util.Date

class LinearVideoHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {
    companion object {
        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): LinearVideoHolder {
            val view = layoutInflater.inflate(R.layout.layout_collection_linear_video, parent, false)
            return LinearVideoHolder(view)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val detailView: TextView = itemView.findViewById(R.id.detail)
    private val avatarView: BcyImageView = itemView.findViewById(R.id.avatar)
    private val playerView: BcyImageView = itemView.findViewById(R.id.player)

    private val timeFormat = SimpleDateFormat("M/d")

    private var lastAvatarUrl: String? = null

    override fun bindItem(data: CollectionHolderData?) {
        bindLinearVideo(data as LinearVideo?)
    }

    override fun bindData(data: Any?) {
        bindLinearVideo(data as LinearVideo?)
    }

    fun bindLinearVideo(linearVideo: LinearVideo?) {
        super.bindItem(linearVideo)
        // Without item detail, the texts are cleared and both image views are hidden.
        // lastAvatarUrl is also reset, so the next item with an image always triggers a load.
        val detail = linearVideo?.feed?.item_detail ?: run {
            titleView.text = null
            detailView.text = null
            avatarView.visibility = View.GONE
            playerView.visibility = View.GONE
            lastAvatarUrl = null
            return
        }

        val plain = detail.plain
        // Falls back to the title when plain is null or empty.
        titleView.text = if (plain.isNullOrEmpty()) detail.title else detail.plain
        detailView.text = formatDetailInfo(detail)

        val currentAvatarUrl = detail.multi?.firstOrNull()?.path
        // The player icon is shown and hidden together with the thumbnail, so it only appears when
        // there is an image.
        if (currentAvatarUrl.isNullOrEmpty()) {
            avatarView.visibility = View.GONE
            playerView.visibility = View.GONE
        } else {
            avatarView.visibility = View.VISIBLE
            playerView.visibility = View.VISIBLE
            if (currentAvatarUrl != lastAvatarUrl) {
                lastAvatarUrl = currentAvatarUrl
                XImageLoader.getInstance().displayImage(lastAvatarUrl, avatarView)
            }
        }
    }

    private fun formatDetailInfo(detail: Feed.FeedDetail): String {
        // Unlike the note row, one format serves every item type.
        val detailInfoFormat = context.getString(R.string.collection_sort_detail_video)

        val timeStr = try {
            // ctime is treated as seconds. A failure in conversion or formatting leaves the date
            // as an empty string.
            val ctime = detail.ctime.toLong() * 1000
            timeFormat.format(Date(ctime))
        } catch (e: Throwable) {
            ""
        }

        // The format arguments go in the order likes, replies, date.
        return String.format(detailInfoFormat, detail.like_count, detail.reply_count, timeStr)
    }
}
