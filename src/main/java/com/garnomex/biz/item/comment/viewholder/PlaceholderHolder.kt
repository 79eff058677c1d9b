/*
 * Row type with no content of its own; it only holds its view.
 */
package com.garnomex.biz.item.comment.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
