/*
 * Adds spacing around RecyclerView items. Sizes are given in dp and converted to pixels once, in
 * the constructor. getItemOffsets reads only the pixel fields. The first item gets its own leading
 * inset and the last item its own trailing inset. Each edge shared by two items gets half the
 * middle spacing from each side.
 */
package com.garnomex.commonbiz.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SpacingItemDecoration : RecyclerView.ItemDecoration {

    private var midOffset: Int = 0  //单位dp
    private var firstOffset: Int = 0
    private var lastOffset: Int = 0
    private var bottomOffset: Int = 0
    private var topOffset: Int = 0

    private var midPx: Int = 0  //单位px
    private var firstPx: Int = 0
    private var lastPx: Int = 0
    private var topPx: Int = 0
    private var bottomPx: Int = 0

    /**
     * One size for everything: SpacingItemDecoration(8) becomes (8, 8) and then (8, 8, 8, 8, 8),
     * so mid, first, last, top and bottom are all 8 dp.
     */
    constructor(offset: Int) : this(offset, offset)
    constructor(offsetH: Int, offsetV: Int) : this(offsetH, offsetH, offsetH, offsetV, offsetV)
    constructor(offsetMid: Int, offsetFirst: Int, offsetLast: Int, offsetTop: Int, offsetBottom: Int) {
        this.midOffset = offsetMid
        this.firstOffset = offsetFirst
        this.lastOffset = offsetLast
        this.topOffset = offsetTop
        this.bottomOffset = offsetBottom

        // Pixel values are fixed here, so a later change in display density is not picked up by an
        // existing instance.
        midPx = UIUtils.dip2px(offsetMid, App.context() as Context?)
        firstPx = UIUtils.dip2px(offsetFirst, App.context() as Context?)
        lastPx = UIUtils.dip2px(offsetLast, App.context() as Context?)
        topPx = UIUtils.dip2px(offsetTop, App.context() as Context?)
        bottomPx = UIUtils.dip2px(offsetBottom, App.context() as Context?)
    }

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        if (PatchProxy.proxy(arrayOf<Any>(outRect, view, parent, state), this, patchRedirect, false, 18141).isSupported) {
            return
        }

        val position = parent.getChildAdapterPosition(view)
        // Throws if the RecyclerView has no layout manager. With a single item, position 0 is also
        // endPoint and the first branch wins, so its right side gets midPx / 2 rather than lastPx.
        val endPoint = parent.layoutManager!!.itemCount - 1
        if (position == 0) {
            outRect.left = firstPx
            outRect.right = midPx / 2
        } else if (position == endPoint) {
            outRect.right = lastPx
            outRect.left = midPx / 2
        } else {
            // Two halves meet at each gap: a midPx of 20 gives 10 per side and a 20 px gap, while
            // an odd 21 gives 10 per side and a 20 px gap. A view with no adapter position (-1)
            // also lands here.
            outRect.left = midPx / 2
            outRect.right = midPx / 2
        }

        outRect.top = topPx
        outRect.bottom = bottomPx
    }
}
