/*
 * Holds one SelectTagAdapter row and finds its text chip and tinted icon views once, when the
 * holder is created.
 */
package com.garnomex.biz.user.register

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.widget.image.VectorImageView

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tagText: TextView = itemView.findViewById(R.id.select_tag_item)
    val tagIcon: VectorImageView = itemView.findViewById(R.id.select_tag_icon)

}
