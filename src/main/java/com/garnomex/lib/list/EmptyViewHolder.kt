/*
 * Holder for a blank list row that only takes up space.
 */
package com.garnomex.lib.list

import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  companion object {
    @JvmStatic
    fun create(parent: ViewGroup, height: Int): EmptyViewHolder {
      // A Space draws nothing, and width -1 is MATCH_PARENT, so the row spans the parent at the
      // given height.
      val view = Space(parent.context)
      view.layoutParams = ViewGroup.MarginLayoutParams(-1, height)
      return EmptyViewHolder(view)
    }
  }
}
