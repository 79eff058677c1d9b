/*
 * Sets spacing for three-per-row feed cards with wider outer margins, a taller first row and
 * negative inner offsets on the edge columns. As in CompactGridDecoration, only six card view
 * types are spaced and the background is painted white. Position 0 is excluded even when it is a
 * card, so the grid is counted from position 1.
 */
package com.garnomex.biz.user.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.detail.feed.FeedViewTypes
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FilteredGridDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 13658).isSupported) {
            return
        }
        val itemPosition = parent.getChildAdapterPosition(view)
        val viewType = parent.adapter?.getItemViewType(itemPosition)
        if (viewType == FeedViewTypes.videoViewType || viewType == FeedViewTypes.articleViewType || viewType == FeedViewTypes.noteViewType ||
                viewType == FeedViewTypes.answerViewType || viewType == FeedViewTypes.repostViewType || viewType == FeedViewTypes.groupAskViewType) {

            // Position 0 returns with outRect untouched, even when it has a card view type.
            if (itemPosition == 0) {
                return
            }
            // Positions 1 to 3 form the first row and get 16dp above. From position 4 onward, rows
            // are 3dp apart.
            if (itemPosition > 3) {
                outRect.top = UIUtils.dip2px(3, context)
            } else {
                outRect.top = UIUtils.dip2px(16, context)
            }
            // For example, position 5 gives (5-1)%3 = 1, the middle column, so it gets 6.666dp on
            // both sides and a 3dp top. Position 4 gives 0, which is 16dp outside and -3.666dp
            // toward the middle.
            when ((itemPosition - 1) % 3) {
                0 -> {
                    outRect.left = UIUtils.dip2px(16, context)
                    outRect.right = UIUtils.dip2px(-3.666f, context)
                }
                1 -> {
                    outRect.left = UIUtils.dip2px(6.666f, context)
                    outRect.right = UIUtils.dip2px(6.666f, context)
                }
                2 -> {
                    outRect.left = UIUtils.dip2px(-3.666f, context)
                    outRect.right = UIUtils.dip2px(16, context)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(canvas, parent, state), this, changeQuickRedirect, false, 13657).isSupported) {
            return
        }
        // Fills the whole canvas white under the items on each draw pass.
        canvas.drawColor(Color.WHITE)
    }
}
