/*
 * Wraps the hint row and looks up its TextView once, so binds only toggle visibility.
 */
package com.garnomex.biz.circle.usercircle.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R

class PrivacyHintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val hintView: TextView = itemView.findViewById(R.id.circle_privacy_hint)
}
