/*
 * Shows a list of blocked feed posts in a RecyclerView, with one hint row at position 0 followed
 * by one row for each Feed in data. getItemCount, getItemViewType and onCreateViewHolder agree on
 * this layout: position 0 gets headerType and a BlockHintViewHolder, and every later position gets
 * contentType and a BlockedItemViewHolder bound to data[position - 1]. Content rows pick their
 * cover and text from the item's type string, open the item detail on tap, and pass the row's
 * adapter position to the BlockActionListener after the user confirms an unblock. The overridden
 * methods other than getItemViewType and handleTrackEvent first call PatchProxy and return early
 * when it reports isSupported.
 */
package com.garnomex.biz.circle.block.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.block.listener.BlockActionListener
import com.garnomex.biz.circle.block.viewholder.BlockHintViewHolder
import com.garnomex.biz.circle.block.viewholder.BlockedItemViewHolder
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BlockedContentAdapter(
    private val context: Context,
    val data: List<Feed>,
    val listener: BlockActionListener
) : TrackAdapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the constructor context and shared by both row kinds in onCreateViewHolder.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * headerType (0) and contentType (1) are the codes returned by getItemViewType and compared in
     * onCreateViewHolder and onBindViewHolder, so the two values must stay distinct.
     */
    var headerType = 0
        private set
    val contentType = 1

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect,
            false, 2499
        )
        if (patch.isSupported) {
            return patch.result as Int
        }
        // Adds the header row to the data rows: 3 feeds give 4 rows, and an empty list still gives
        // 1 row showing only the hint.
        return data.size + HEADER_COUNT
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf<Any>(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            2496
        )
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        return if (viewType == headerType) {
            val view = inflater.inflate(R.layout.circle_blocked_header_item, parent, false)
            BlockHintViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.circle_blocked_content_item, parent, false)
            BlockedItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf(holder, position)
            , this, changeQuickRedirect, false, 2494
        )
        if (patch.isSupported) {
            return
        }
        if (getItemViewType(position) == headerType) {
            (holder as BlockHintViewHolder).let {
                it.title.text = context.getString(R.string.block_contents_title)
                it.content.text = context.getString(R.string.block_users_text)
            }
        } else {
            // Position 1 maps to data[0] because the header takes position 0; a feed without
            // item_detail returns here, so the holder keeps whatever a previous bind left in its
            // views.
            val feedDetail = data[position - 1].item_detail ?: return
            // 获取基础类型
            val type = feedDetail.type
            holder as BlockedItemViewHolder
            // block_time is a format string that takes the operator's name first and then the
            // relative time built from the feed's ctime.
            holder.authorName.text = String.format(context.getString(R.string.posted_by), feedDetail.authorInfo.name)
            holder.blockInfo.text = String.format(
                context.getString(R.string.block_time),
                data[position - 1].operator.uname,
                TextUtils2.formatRelativeTime(
                    data[position - 1].ctime.toString(), true, true
                )
            )
            //是否为视频
            val isVideo = TextUtils2.notNullEqual("video", type)
            //是否为文章
            val isArt = TextUtils2.notNullEqual("article", type)
            // Videos and articles use the item's cover and title; every other type goes to the
            // branch below, which uses the first image and the plain text.
            if (isVideo || isArt) {
                if (TextUtils2.isNullOrEmpty(feedDetail.cover)) {
                    //封面为空时，隐藏封面，隐藏播放按钮
                    holder.contentCover.visibility = View.GONE
                    holder.videoIcon.visibility = View.GONE
                } else {
                    //封面不为空，显示封面
                    holder.contentCover.visibility = View.VISIBLE
                    //判断是否为视频，只给视频类型展示视频icon
                    val isVideo = TextUtils2.notNullEqual(type, "video")
                    // Within this branch type is video or article, so this picks the dark overlay
                    // with the play icon or a transparent overlay; both sides set the overlay
                    // because holders are recycled, and an article shown in a former video holder
                    // would otherwise keep the dark layer.
                    if (isVideo) {
                        //展示视频播放icon，给封面添加黑色蒙层
                        holder.videoIcon.visibility = View.VISIBLE
                        holder.contentCover.hierarchy.setOverlayImage(ColorDrawable(ContextCompat.getColor(context, R.color.D_Black30)))
                    } else {
                        //文章，隐藏视频播放鈕，去除封面蒙层的颜色
                        holder.videoIcon.visibility = View.GONE
                        holder.contentCover.hierarchy.setOverlayImage(ColorDrawable(Color.TRANSPARENT))
                    }
                    XImageLoader.getInstance().displayImage(feedDetail.cover, holder.contentCover)
                }
                // The title is set even when the cover is hidden, so a cover-less video or article
                // still shows text.
                holder.contentText.text = feedDetail.title
            } else {
                //有图片时，用第一张图片作为封面
                if (!CollectionUtils.nullOrEmpty(feedDetail.multi) && !TextUtils2.isNullOrEmpty((feedDetail.multi[0] as ClearMulti).path)) {
                    // Reached only when multi has an entry and the first one, cast to ClearMulti,
                    // has a non-empty path, which becomes the cover.
                    holder.contentCover.visibility = View.VISIBLE
                    XImageLoader.getInstance().displayImage((feedDetail.multi[0] as ClearMulti).path?.toString(), holder.contentCover)
                } else {
                    //没有图片时隐藏封面图
                    holder.contentCover.visibility = View.GONE
                }
                //是否为图文
                val isNote = TextUtils2.notNullEqual("note", type)
                // A note with empty plain text shows the picture string instead of a blank line;
                // any other type shows plain as it is, even when empty.
                if (isNote && TextUtils2.isNullOrEmpty(feedDetail.plain)) {
                    //图文类型且没有正文，则展示"图片"两个字
                    holder.contentText.text = context.getString(R.string.picture)
                } else {
                    holder.contentText.text = feedDetail.plain
                }
            }
            // The detail page opens only when IItemService is found and context is an Activity; in
            // any other case the tap does nothing.
            holder.contentContainer.setOnClickListener {
                val service = CMC.getService(IItemService::class.java)
                service?.let {
                    if (context is Activity) {
                        service.goDetailForResult(context,
                                5432, type, feedDetail.item_id,
                                "", null
                        )
                    }
                }
            }
            // onUnblock runs only from the dialog's confirm action, not from the button tap
            // itself.
            holder.unblock.setOnClickListener {
                val builder = ConfirmDialog.Builder(context)
                builder.setDescString(context.getString(R.string.confirm_to_unblock_content))
                        .setActionString(context.getString(R.string.confirm))
                        .setCancelString(context.getString(R.string.cancel))
                        .setActionClickListener {
                            // adapterPosition is read at click time, so it follows moves since
                            // binding; it still counts the header, so the matching data index is
                            // one less.
                            listener.onUnblock((holder as BlockedItemViewHolder).adapterPosition)
                        }
                        .create().safeShow()
            }
        }
    }

    /**
     * Only position 0 is the header; every other position is a content row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) headerType else contentType

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Rows placed before the data; getItemCount adds it to the data size.
         */
        const val HEADER_COUNT = 1
    }
}
