/*
 * Binds one note in a three-column grid. create inflates the cell, bindData narrows the list's
 * untyped item to a GridNote, and bindNote fills the cover and sets the click action. A click asks
 * CMC for the detail service and, when the cell sits in an Activity, opens the note's detail for a
 * result.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridNote
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class GridNoteViewHolder2(itemView: View) : ListViewHolder<Any>(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.item_cover)

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater,
                   group: ViewGroup): GridNoteViewHolder2 {
            // attachToRoot is false because the RecyclerView adds the cell itself, and group only
            // supplies the layout parameters.
            val view = inflater.inflate(R.layout.feedcore_col3_note_layout, group, false)
            return GridNoteViewHolder2(view)
        }

        private fun openDetail(holder: GridNoteViewHolder2, feedDetail: Feed.FeedDetail, view: View) {
            val service = CMC.getService(IItemService::class.java)
            // The detail screen is opened for a result, so only an Activity context can start it
            if (service != null && holder.itemView.context is Activity) {
                service.goDetailForResult(holder.itemView.context as Activity, 5432, feedDetail.type, feedDetail.item_id, "", null)
            }
        }
    }

    override fun bindData(data: Any?) {
        // Any item that is not a GridNote or null makes this cast throw ClassCastException.
        bindNote(data as GridNote?)
    }

    fun bindNote(note: GridNote?) {
        super.bindData(note)
        val detail = note?.feed?.item_detail ?: return
        // Only the first picture becomes the cover, and with no pictures no image load is started.
        if (!detail.multi.isNullOrEmpty()) {
            ImageCacheManager.getImageLoader().displayImage(
                    detail.multi[0].path, cover)
        }
        itemView.setOnClickListener {
            openDetail(this, detail, it)
        }
    }

}
