/*
 * Shows a reorderable list of feeds and picks a row layout from each feed's item_detail type:
 * articles, videos, and a shared generic row for everything else. Each holder fills in a title, a
 * formatted like/reply/date line and, except for articles, a cover image. Touching a row's drag
 * handle hands that holder to the ItemTouchHelper. moveItem reorders the backing list in place and
 * notifies the RecyclerView, so getFeeds returns the new order.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.Event
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

class CollectionSortAdapter(
        private val context: Context,
        private val data: List<Feed>,
        private val sortHepler: ItemTouchHelper
) : TrackAdapter<RecyclerView.ViewHolder>() {

    /**
     * Month and day without zero padding, as in 3/7; one instance is reused for every bind.
     */
    private var timeFormat = SimpleDateFormat("M/d")

    companion object {
        const val VIEW_TYPE_ARTICLE = 1
        const val VIEW_TYPE_VIDEO = 2
        const val VIEW_TYPE_NOTE = 3
        const val VIEW_TYPE_ANSWER = 4
    }

    override fun handleTrackEvent(event: Event?) {
    }

    /**
     * Only articles and videos get their own layouts; notes, answers and unknown types share the
     * generic layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            VIEW_TYPE_ARTICLE -> SortArticleHolder(inflater.inflate(R.layout.layout_collection_sort_article, parent, false))
            VIEW_TYPE_VIDEO -> SortVideoHolder(inflater.inflate(R.layout.layout_collection_sort_video, parent, false))
             else -> SortItemHolder(inflater.inflate(R.layout.layout_collection_sort, parent, false))
        }
    }

    /**
     * Videos fall into the else branch because SortVideoHolder is a SortItemHolder, so its
     * bindFeed override runs. If the holder and the type disagree, the as? cast yields null and
     * the row is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feed = data[position]
        when (getItemViewType(position)) {
            VIEW_TYPE_ARTICLE -> (holder as? SortArticleHolder)?.bindFeed(feed)
            else -> (holder as? SortItemHolder)?.bindFeed(feed)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item_detail or an unknown type string maps to VIEW_TYPE_ANSWER. These codes
        // are separate from CollectionItem's TYPE_ values.
        return when (data[position].item_detail?.type) {
            "article" -> VIEW_TYPE_ARTICLE
            "video" -> VIEW_TYPE_VIDEO
            "note" -> VIEW_TYPE_NOTE
            else -> VIEW_TYPE_ANSWER
        }
    }

    override fun getItemCount() = data.size

    /**
     * Swaps the two entries, which equals a move only for adjacent positions: moving 2 to 3
     * exchanges those two feeds. Null or past-the-end positions are ignored. The list must be
     * mutable, because Collections.swap writes into it.
     */
    fun moveItem(fromPosition: Int?, toPosition: Int?) {
        if (fromPosition == null || toPosition == null) {
            return
        }
        if (fromPosition >= itemCount || toPosition >= itemCount) {
            return
        }
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    fun getFeeds() = data

    /**
     * Picks the pattern by type, with unknown types using the answer pattern. It then fills in
     * like count, reply count and date, in that order.
     */
    private fun buildDetailText(detail: Feed.FeedDetail): String {
        val pattern = when(detail.type){
            "article" -> context.getString(R.string.collection_sort_detail_article)
            "video" -> context.getString(R.string.collection_sort_detail_video)
            "note" -> context.getString(R.string.collection_sort_detail_note)
            else -> context.getString(R.string.collection_sort_detail_answer)
        }
        // ctime is given in seconds
        val time = try {
            // Converts seconds to milliseconds, so a ctime of 60 becomes 60000. Any failure leaves
            // the date blank.
            timeFormat.format(Date(detail.ctime.toLong() * 1000))
        } catch (e: Throwable) {
            ""
        }
        return String.format(pattern, detail.like_count, detail.reply_count, time)
    }

    open inner class SortItemHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {

        private var titleView: TextView = convertView.findViewById(R.id.title)
        private var detailView: TextView = convertView.findViewById(R.id.detail)
        private var dragHandle: BcyImageView = convertView.findViewById(R.id.dragger)
        private var avatarView: BcyImageView = convertView.findViewById(R.id.avatar)

        /**
         * Last URL loaded into avatarView, so a recycled holder rebound to the same cover skips
         * the reload.
         */
        private var coverUrl: String? = null

        open fun bindFeed(feed: Feed) {
            val detail = feed.item_detail ?: return
            // Uses plain text, falling back to the title when plain is empty; SortArticleHolder
            // uses the opposite order.
            titleView.text = detail.plain.takeIf { !it.isNullOrEmpty() } ?: detail.title
            detailView.text = buildDetailText(detail)
            val coverUrl = detail.multi?.firstOrNull()?.path
            if (coverUrl.isNullOrEmpty()) {
                // The cached coverUrl is kept while the cover is hidden.
                avatarView.visibility = View.GONE
            } else {
                avatarView.visibility = View.VISIBLE

                if (coverUrl != this.coverUrl) {
                    this.coverUrl = coverUrl
                    XImageLoader.getInstance()
                            .displayImage(coverUrl, avatarView)
                }
            }
            // pressing the handle starts dragging this item
            dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    sortHepler.startDrag(this)
                }
                // Returning false leaves the touch unconsumed.
                false
            }
        }

    }

    /**
     * Adds a player icon that shows only when a cover image exists.
     */
    inner class SortVideoHolder(convertView: View) :
            SortItemHolder(convertView) {

        private var playerView: BcyImageView = convertView.findViewById(R.id.player)

        override fun bindFeed(feed: Feed) {
            val detail = feed.item_detail ?: return
            val mimg = detail.multi?.firstOrNull()?.path
            playerView.visibility =
                    if (mimg.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            // Runs after the icon is set, so the base class fills the rest of the row.
            super.bindFeed(feed)
        }

    }

    inner class SortArticleHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {

        private var titleView: TextView = convertView.findViewById(R.id.title)
        private var contentView: TextView = convertView.findViewById(R.id.content)
        private var detailView: TextView = convertView.findViewById(R.id.detail)
        private var dragHandle: BcyImageView = convertView.findViewById(R.id.dragger)

        fun bindFeed(feed: Feed) {
            val detail = feed.item_detail ?: return
            titleView.text = detail.title.takeIf { !it.isNullOrEmpty() } ?: detail.plain
            // Empty content hides the body line.
            if (detail.content.isNullOrEmpty()) {
                contentView.visibility = View.GONE
            } else {
                contentView.visibility = View.VISIBLE
                contentView.text = detail.content
            }
            detailView.text = buildDetailText(detail)
            // pressing the handle starts dragging this item
            dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    sortHepler.startDrag(this)
                }
                false
            }
        }

    }

}
