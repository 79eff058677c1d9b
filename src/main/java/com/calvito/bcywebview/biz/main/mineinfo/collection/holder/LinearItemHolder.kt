/*
 * Binds a generic collected feed item into a linear list row with a title, a stats line, an
 * optional thumbnail with a video marker, and a new-in-collection badge. bindData casts to
 * CollectionHolderData and goes through bindItem. bindItem runs the base bind, then either resets
 * all views when the item detail is missing or fills them. XImageLoader loads the thumbnail only
 * when the first image path differs from the one recorded in currentImageUrl. The foreground mask
 * view can be swapped through its setter.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.isNullOrEmpty
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * 线性流条目
 *
 */
class LinearItemHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val newIconView = itemView.findViewById<View>(R.id.new_icon)

    /**
     * 收藏的状态信息，点赞评论时间等
     */
    private val detailView = itemView.findViewById<TextView>(R.id.detail)
    private val avatarView = itemView.findViewById<BcyImageView>(R.id.avatar)
    private val playerView = itemView.findViewById<BcyImageView>(R.id.player)
    /**
     * Starts as the view with id foreground_mask, and setForegroundMaskView may replace it with
     * any view.
     */
    private var foregroundMaskView = itemView.findViewById<View>(R.id.foreground_mask)

    /**
     * Path of the last image sent to the loader, used to skip reloading the same thumbnail on a
     * rebind.
     */
    private var currentImageUrl: String? = null
    private val timeFormat = SimpleDateFormat("M/d")

    fun setForegroundMaskView(foregroundMaskView: View) {
        this.foregroundMaskView = foregroundMaskView
    }

    fun getForegroundMaskView(): View {
        return foregroundMaskView
    }

    override fun bindData(data: Any?) {
        bindItem(data as CollectionHolderData?)
    }

    override fun bindItem(data: CollectionHolderData?) {
        super.bindItem(data)
        val itemDetail : Feed.FeedDetail = data?.feed?.item_detail ?: run {
            titleView.text = null
            detailView.text = null
            avatarView.visibility = View.GONE
            playerView.visibility = View.GONE
            newIconView.visibility = View.GONE
            return
        }

        val titleData = if (itemDetail.title.isNullOrEmpty()) {
            itemDetail.plain
        } else {
            itemDetail.title
        }
        // The title falls back from title to plain. If both are empty but images exist, a
        // placeholder string is shown; otherwise the empty value stays.
        val titleText =
            if (titleData.isNullOrEmpty() && !itemDetail.multi.isNullOrEmpty()) {
                context.getString(R.string.collection_linear_image_text_placeholder)
            } else {
                titleData
            }
        titleView.text = titleText
        detailView.text = formatDetailInfo(itemDetail)


        // Only the first entry of multi is used as the thumbnail.
        val imageUrl = itemDetail.multi?.firstOrNull()?.path
        if (imageUrl.isNullOrEmpty()) {
            avatarView.visibility = View.GONE
            playerView.visibility = View.GONE
        } else {
            avatarView.visibility = View.VISIBLE
            if (imageUrl != currentImageUrl) {
                currentImageUrl = imageUrl
                XImageLoader.getInstance().displayImage(
                    currentImageUrl,
                    avatarView,
                    CommonImageOptions().apply { setAutoPlayAnimations(false) })
            }
            // The video marker appears only when a thumbnail is shown and the type equals video
            // exactly.
            playerView.visibility =
                if (TextUtils.equals(itemDetail.type, "video")) View.VISIBLE else View.GONE
        }

        // data is non-null here because the missing-detail path already returned.
        newIconView.visibility = if(data!!.feed.isNewInCollection) View.VISIBLE else View.GONE
    }

    private fun formatDetailInfo(detail: Feed.FeedDetail): String {
        val template  = context.getString(R.string.collection_linear_detail)
        val date = try {
            // Multiplying ctime by 1000 turns seconds into the milliseconds Date expects, and any
            // failure leaves the date empty.
            timeFormat.format(Date(detail.ctime.toLong() * 1000))
        } catch (e: Throwable) {
            ""
        }
        return String.format(template, detail.like_count,detail.reply_count, date)
    }



    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup) = LinearItemHolder(
            inflater.inflate(R.layout.layout_collection_linear_item, group, false)
        )
    }
}
