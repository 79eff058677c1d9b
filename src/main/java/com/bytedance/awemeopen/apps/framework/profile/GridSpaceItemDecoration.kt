/*
 * Spaces grid cells evenly. Each single-span cell gets a top gap of space, and its left and right
 * insets share out the gaps so every column keeps the same width. Cells that span several columns
 * get no offsets.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(
    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
  ) {
    val layoutManager = parent.layoutManager
    if (layoutManager is GridLayoutManager) {
      // 获取layoutParams
      val layoutParams: ViewGroup.LayoutParams = view.layoutParams ?: return
      if (layoutParams !is GridLayoutManager.LayoutParams) {
        return
      }

      // spanCount 列数
      val spanCount = layoutManager.spanCount

      if (1 == layoutParams.spanSize) {
        // layoutParams带索引
        val index: Int = layoutParams.spanIndex
        // 获取每个条目在自己的列的左偏移
        outRect.left = index * space / spanCount
        // 获取每个条目在自己的列的右偏移
        outRect.right = space - (index + 1) * space / spanCount
        outRect.top = space
      }
    }
  }
}
