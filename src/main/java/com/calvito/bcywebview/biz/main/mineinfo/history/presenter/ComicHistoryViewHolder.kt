/*
 * Binds one comic reading-history row: cover image, title, last-read chapter, an update tag and an
 * edit-mode checkbox. Factory inflates the row layout and wraps it in a holder. init looks up the
 * child views once and builds the image options. bind then fills the views for each ComicDetail
 * and installs a click listener that, in edit mode, flips the checkbox before calling the caller's
 * listener.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.imagepipeline.common.ResizeOptions

class ComicHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView
    private val cover: BcyImageView
    private val lastRead: TextView
    private val updateTag: TextView
    private val checkbox: ImageView
    /**
     * Built once in init and reused for every cover load, so each cover is resized the same way.
     */
    private val imageOptions: CommonImageOptions
    /**
     * Each bind rewrites the title, last-read text, checkbox state, update tag and click listener,
     * so a recycled row keeps none of its previous values. Only the cover load is skipped, and
     * only when the URL is unchanged.
     */
    fun bind(comicDetail: ComicDetail, isInEditMode: Boolean = false, isChecked: Boolean = false, onClickListener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(comicDetail, isInEditMode, isChecked, onClickListener), this, changeQuickRedirect, false, 1535).isSupported) {
            return
        }
        val coverUrl = comicDetail.horizontalCover?.imageUrl
        // Only reload the cover when it differs from the one already shown
        if (cover.tag != coverUrl) {
            XImageLoader.getInstance().displayImage(coverUrl, cover, imageOptions)
            // Storing the URL as the tag is what lets the check above skip a reload when a
            // recycled row shows the same cover again.
            cover.tag = coverUrl
        }
        title.text = comicDetail.title
        // A missing last-read chapter is formatted with an empty string instead of failing.
        lastRead.text = lastRead.context.getString(R.string.comic_history_last_read_fmt,
                comicDetail.lastReadChapter?.title ?: "")
        checkbox.isSelected = isInEditMode && isChecked
        if (isInEditMode && checkbox.visibility != View.VISIBLE) {
            checkbox.visibility = View.VISIBLE
        } else if (!isInEditMode && checkbox.visibility == View.VISIBLE) {
            checkbox.visibility = View.GONE
        }
        updateTag.visibility = if (comicDetail.isHasUpdate) View.VISIBLE else View.GONE
        // Each bind replaces the previous listener, which captures this bind's edit mode. The
        // toggle flips only the checkbox view, and onClickListener runs after the flip, so any
        // record of which comics are checked must be kept by that listener.
        itemView.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(isInEditMode, this, onClickListener, view), null, changeQuickRedirect, true, 1536).isSupported) {
                return@setOnClickListener
            }
            if (isInEditMode) {
                checkbox.isSelected = !checkbox.isSelected
            }
            onClickListener.onClick(view)
        }
    }

    class Factory {
        fun create(context: Context, parent: ViewGroup?): ComicHistoryViewHolder {
            val proxy = PatchProxy.proxy(arrayOf<Any?>(context, parent), this, changeQuickRedirect, false, 1534)
            if (proxy.isSupported) {
                return proxy.result as ComicHistoryViewHolder
            }
            // attachToRoot is false, so the RecyclerView attaches the row later. parent may be
            // null.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_history_comic_recycler_item, parent, false)
            return ComicHistoryViewHolder(view)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        val factory = Factory()
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        title = itemView.findViewById(R.id.comic_title)
        cover = itemView.findViewById(R.id.comic_cover)
        lastRead = itemView.findViewById(R.id.comic_last_read)
        updateTag = itemView.findViewById(R.id.comic_update_tag)
        checkbox = itemView.findViewById(R.id.checkbox)
        val options = CommonImageOptions()
        // Cover decodes are capped at 52*2 = 104 by 92*2 = 184.
        options.resizeOptions = ResizeOptions.forDimensions(52 * 2, 92 * 2)
        imageOptions = options
    }
}
