/*
 * Holds the title and content text views of a block-hint row, looked up once when the holder is
 * built.
 */
package com.garnomex.biz.circle.block.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.circle.R

class BlockHintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.block_hint_title)
    val content: TextView = itemView.findViewById(R.id.block_hint_content)
}
