/*
 * Holds one CircleOptionAdapter row and looks up its option TextView once, when the holder is
 * built.
 */
package com.garnomex.biz.user.register

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R

class CircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val circleOption: TextView = itemView.findViewById(R.id.circle_option)

}
