/*
 * Wraps a circle row view and looks up its CircleInfoCard once, at construction, so each bind
 * reuses that reference.
 */
package com.garnomex.biz.circle.usercircle.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard

class CircleInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val infoCard: CircleInfoCard = itemView.findViewById(R.id.user_circle_info_card)
}
