/*
 * Binds a grid cell for a note, using the first attached image as cover, the plain text as intro,
 * and a formatted creation time. bindItem and bindData both go through bindNote. bindNote runs the
 * base bindItem and returns early when the feed carries no item detail. When the note has no
 * images and the cover is a GenericDraweeView, the cover image is cleared.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridNote
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.facebook.drawee.view.GenericDraweeView

class GridNoteViewHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): GridNoteViewHolder {
            val view = inflater.inflate(
                    R.layout.collection_col3_note_layout,
                    group,
                    false)
            return GridNoteViewHolder(view)
        }

    }

    private val coverView: ImageView = itemView.findViewById(R.id.item_cover)
    /**
     * The nullable types let a layout lack item_time or item_intro, and the ?. calls in bindNote
     * then skip those views.
     */
    private val timeView: TextView? = itemView.findViewById(R.id.item_time)
    private val introView: TextView? = itemView.findViewById(R.id.item_intro)
    override fun bindItem(data: CollectionHolderData?) {
        // A null passes this cast unchanged, but an object of any other type throws
        // ClassCastException.
        bindNote(data as GridNote?)
    }

    override fun bindData(o: Any?) {
        bindNote(o as GridNote?)
    }

    fun bindNote(note: GridNote?) {
        super.bindItem(note)
        val itemDetail = note?.feed?.item_detail ?: return
        timeView?.text = DateUtil.formatFullDateTime(itemDetail.ctime?.toLongOrNull())
        introView?.text = itemDetail.plain
        // Only the first entry of multi is shown, and it is cast to ClearMulti, so an entry of
        // another type throws ClassCastException.
        if (!itemDetail.multi.isNullOrEmpty()) {
            ImageCacheManager.getImageLoader().displayImage((itemDetail.multi[0] as ClearMulti).path, coverView)
        } else if (coverView is GenericDraweeView) {
            ImageCacheManager.getImageLoader().clearImage(coverView)
        }
    }
}
