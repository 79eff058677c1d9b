/*
 * Holds a group-team grid cell: it binds through AnswerViewHolder's setData and toggles a cover
 * shadow overlay.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import android.view.View
import android.widget.RelativeLayout
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder
import com.garnomex.commonbiz.model.Feed

class GroupTeamViewHolder(convertView: View) : AnswerViewHolder(convertView) {

    fun buildDetailParam(feed: Feed?) {
        setData(feed)
    }

    fun setCoverShadowVisibility(visibility: Int) {
        // The layout must contain iv_select_cover_shadow as a RelativeLayout.
        val v = itemView.findViewById<RelativeLayout>(R.id.iv_select_cover_shadow)
        v.visibility = visibility
    }
}
