/*
 * Item decoration that separates collection cards in the search list. getItemOffsets reserves
 * dividerHeight pixels below each CollectionCardViewHolder, and onDraw paints a strip with
 * dividerPaint into exactly that gap for every attached child. Other rows get neither space nor
 * paint. Height and paint can be swapped through the setters, and both are read on every offset
 * and draw call.
 */
package com.garnomex.biz.search.ui.content

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.feedcore.collection.CollectionCardViewHolder
import com.garnomex.lib.base.utils.UIUtils

class CardDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Starts at UIUtils.dip2px(8f, context) and serves as both the reserved offset and the painted
     * strip height, so the two always match.
     */
    private var dividerHeight = UIUtils.dip2px(8f, context)

    fun getDividerHeight(): Int {
        return dividerHeight;
    }

    fun setDividerHeight(dividerHeight: Int) {
        this.dividerHeight = dividerHeight;
    }

    private var dividerPaint: Paint = Paint()

    init {
        dividerPaint.color = ContextCompat.getColor(context, R.color.D_CustomGray)
    }


    fun setDividerPaint(paint: Paint) {
        this.dividerPaint = paint
    }

    fun getDividerPaint(): Paint {
        return dividerPaint;
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawDividers(c, parent)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        if (viewHolder is CollectionCardViewHolder) {
            // Leave room below collection cards for the divider
            outRect.bottom = dividerHeight
        } else {
            // Non-collection rows get an explicit zero bottom offset.
            outRect.bottom = 0
        }
    }

    private fun drawDividers(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val paddingLeft = parent.paddingLeft
        // Despite the name, this is the x coordinate of the right content edge (width minus right
        // padding), used as the strip's right side.
        val paddingRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childView = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(childView)
            val isCurrentCollection = holder is CollectionCardViewHolder
            // The strip spans from the child's bottom to dividerHeight below it, the same band
            // that getItemOffsets left empty.
            val dividerTop = childView.bottom
            val dividerBottom = childView.bottom + dividerHeight
            val layoutManager = parent.layoutManager

            layoutManager?.itemCount

            if (isCurrentCollection) { //需要在尾部绘制分割线
                canvas.drawRect(paddingLeft.toFloat(), dividerTop.toFloat(), paddingRight.toFloat(), dividerBottom.toFloat(), dividerPaint)
            }
        }
        canvas.restore()
    }


}
