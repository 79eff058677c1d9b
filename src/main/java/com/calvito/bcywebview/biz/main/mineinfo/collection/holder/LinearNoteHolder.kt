/*
 * Binds a collected note, moment or answer to a list row with title text, a detail line built from
 * a localized format, and a thumbnail from the first image. Both bindData and bindItem cast and
 * forward to bindLinearNote, which passes the item to the base holder before any early return.
 * lastAvatarUrl remembers the last image requested, so rebinding the same URL does not load it
 * again.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearNote
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import java.text.SimpleDateFormat
import java.util.Date

class LinearNoteHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {
    companion object {
        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): LinearNoteHolder {
            val view = layoutInflater.inflate(R.layout.layout_collection_linear_note, parent, false)
            return LinearNoteHolder(view)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val detailView: TextView = itemView.findViewById(R.id.detail)
    private val avatarView: BcyImageView = itemView.findViewById(R.id.avatar)

    /**
     * The pattern "M/d" prints month and day without leading zeros, such as "3/7", using the
     * default time zone.
     */
    private val timeFormat = SimpleDateFormat("M/d")

    private var lastAvatarUrl: String? = null

    override fun bindData(data: Any?) {
        bindLinearNote(data as LinearNote?)
    }

    override fun bindItem(data: CollectionHolderData?) {
        bindLinearNote(data as LinearNote?)
    }

    fun bindLinearNote(linearNote: LinearNote?) {
        super.bindItem(linearNote)
        // With no item detail, the texts are cleared and the thumbnail is hidden, so a recycled
        // row shows nothing from its previous item.
        val detail = linearNote?.feed?.item_detail ?: run {
            titleView.text = null
            detailView.text = null
            avatarView.visibility = View.GONE
            return
        }

        val plain = detail.plain
        // The plain text wins when present. Otherwise the title is shown, even if it is null.
        titleView.text = if (plain.isNullOrEmpty()) detail.title else detail.plain
        detailView.text = formatDetailInfo(detail)

        val currentAvatarUrl = detail.multi?.firstOrNull()?.path
        if (currentAvatarUrl.isNullOrEmpty()) {
            avatarView.visibility = View.GONE
        } else {
            avatarView.visibility = View.VISIBLE
            if (currentAvatarUrl != lastAvatarUrl) {
                lastAvatarUrl = currentAvatarUrl
                XImageLoader.getInstance().displayImage(lastAvatarUrl, avatarView)
            }
        }
    }

    private fun formatDetailInfo(detail: Feed.FeedDetail): String {
        // Type "note" picks the note format when multi has entries and the moment format when
        // multi is null or empty. Every other type uses the answer format.
        val detailInfoFormat =
            if (detail.type == "note") {
                val multi = detail.multi
                context.getString(if (multi.isNullOrEmpty()) R.string.collection_sort_detail_moment else R.string.collection_sort_detail_note)
            } else {
                context.getString(R.string.collection_sort_detail_answer)
            }

        // ctime is read as seconds and multiplied by 1000 for Date, so 86400 becomes 86400000 ms.
        // Any failure in converting or formatting gives an empty date instead of breaking the
        // bind.
        val timeStr = try {
            val ctime = detail.ctime.toLong() * 1000
            timeFormat.format(Date(ctime))
        } catch (e: Throwable) {
            ""
        }

        // The arguments go in the order likes, replies, date.
        return String.format(detailInfoFormat, detail.like_count, detail.reply_count, timeStr)
    }
}
