/*
 * Item decoration that reserves a strip of dividerHeight pixels below RecyclerView items and fills
 * it with paint. getItemOffsets adds the gap under every item except the last adapter item. onDraw
 * hands off to drawDividers, which fills a rectangle directly under each attached child, inset by
 * the parent's horizontal padding plus leftPadding and rightPadding. The constructor sets a
 * default height of 0.5dp converted by UIUtils.dip2px and a color from R.color.D_LightGray; every
 * field stays public and can be changed afterwards.
 */
package com.garnomex.commonbiz.widget.recyclerview.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 功能：给 RecyclerView 的 item 之间添加 divider,支持设置高度、颜色、间隔左右的距离
 */
class BottomDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var dividerHeight = 0           //divider ItemView 高度
    var leftPadding = 0             //divider 左边的距离
    var rightPadding = 0            //divider 右边的距离

    var paint: Paint = Paint()      //画笔
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 22253).isSupported) return
            field = value
        }
    /**
     * item计数起始点
     */
    var startIndex = 0

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        this.dividerHeight = UIUtils.dip2px(0.5f, context)
        this.paint.color = ContextCompat.getColor(context, R.color.D_LightGray)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf<Any?>(c, parent, state), this, changeQuickRedirect, false, 22252).isSupported) return
        drawDividers(c, parent)
    }

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf<Any?>(outRect, view, parent, state), this, changeQuickRedirect, false, 22254).isSupported) return
        val itemPosition = parent.getChildAdapterPosition(view)
        // Without a layout manager, outRect is left as it was passed in.
        val count = parent.layoutManager?.itemCount ?: return
        // With 5 items, positions 0 to 3 get dividerHeight below them and position 4 gets 0, so
        // the list ends without a trailing gap.
        if (itemPosition < count - 1) {//if the item is not the bottom one, set bottom offset to divider height
            outRect.bottom = dividerHeight
        } else outRect.bottom = 0
    }

    private fun drawDividers(c: Canvas, parent: RecyclerView) {
        if (PatchProxy.proxy(arrayOf<Any?>(c, parent), this, changeQuickRedirect, false, 22251).isSupported) return
        c.save()
        val left = parent.paddingLeft + leftPadding
        // Example: parent width 1080, no parent padding, leftPadding 32 and rightPadding 32 give a
        // divider spanning x from 32 to 1048.
        val right = parent.width - parent.paddingRight - rightPadding
        val childCount = parent.childCount
        var i = startIndex
        while (i < childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val top = child.bottom
            val bottom = child.bottom + dividerHeight
            val count = parent.layoutManager?.itemCount ?: 0
            if (position >= 0 && position < count) //only draw for items with a valid adapter position
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            i++
        }
        c.restore()
    }
}
