/*
 * Extends NoteViewHolder with buildDetailParam, which forwards a feed to setData. A setter changes
 * the visibility of the iv_select_cover_shadow layout, which is looked up again on every call.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import android.view.View
import android.widget.RelativeLayout
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder
import com.garnomex.commonbiz.model.Feed

class SortVideoCoverHolder(convertView: View) : NoteViewHolder(convertView) {

    fun buildDetailParam(feed: Feed?) {
        setData(feed)
    }

    fun setCoverShadowVisibility(visibility: Int) {
        itemView.findViewById<RelativeLayout>(com.garnomex.biz.collection.R.id.iv_select_cover_shadow).visibility = visibility
    }

}
