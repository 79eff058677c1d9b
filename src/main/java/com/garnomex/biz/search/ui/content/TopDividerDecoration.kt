/*
 * Reserves a gap above the first list item and fills it with a gray strip. getItemOffsets adds
 * topPadding above adapter position 0 when that item spans the full width. onDraw paints a
 * rectangle of the same height above the first laid-out child when that child is full span. Items
 * that occupy a single column of a staggered grid keep the default offsets and drawing.
 */
package com.garnomex.biz.search.ui.content

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.biz.search.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.dataplatform.experiment.a_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 列表顶部（首个通栏item上方）的间隔
 */
class TopDividerDecoration : RecyclerView.ItemDecoration() {
    /**
     * 6dp converted to pixels, e.g. 18px at a density of 3; used both as the offset and as the
     * strip height.
     */
    private val topPadding = UIUtils.dip2px(6, App.context())
    private val dividerPaint = Paint()

    init {
        dividerPaint.isAntiAlias = true
        // When a_2.O(false) returns 0 the strip uses D_CustomGray, otherwise D_CustomGray_70.
        dividerPaint.color = ContextCompat.getColor(App.context(),
                if (a_2.O(false) == 0) {
                    R.color.D_CustomGray
                } else {
                    R.color.D_CustomGray_70
                })
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 12131).isSupported) {
            return
        }
        // Only a full-span item, or one whose layout params are not staggered-grid params, can get
        // the top gap.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams &&
                !(view.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topPadding
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(canvas, parent, state), this, changeQuickRedirect, false, 12130).isSupported) {
            return
        }
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams &&
                    !(view.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan) {
                super.onDraw(canvas, parent, state)
                continue
            }
            // i counts laid-out children, not adapter positions, so this matches whichever child
            // is first on screen.
            if (i == 0) {
                canvas.save()
                val left = view.left
                // The strip runs from topPadding above the child's top down to its top, across the
                // child's width; with topPadding 18 and a child top of 18, it spans 0 to 18.
                val top = view.top - topPadding
                val right = view.right
                val bottom = view.top
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint)
                canvas.restore()
            } else {
                super.onDraw(canvas, parent, state)
            }
        }
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
