/*
 * Sets spacing around feed cards laid out three per row in a RecyclerView and paints the
 * decoration area white. Only items whose adapter view type is one of six card types get offsets.
 * Other items keep the offsets RecyclerView passed in. The column comes from position minus one,
 * so position 1 is the first column.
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

class CompactGridDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 13662).isSupported) {
            return
        }
        val itemPosition = parent.getChildAdapterPosition(view)
        // With no adapter the safe call makes viewType null, no card type matches, and no offsets
        // are set.
        val viewType = parent.adapter?.getItemViewType(itemPosition)
        if (viewType == FeedViewTypes.videoViewType || viewType == FeedViewTypes.articleViewType || viewType == FeedViewTypes.noteViewType ||
                viewType == FeedViewTypes.answerViewType || viewType == FeedViewTypes.repostViewType || viewType == FeedViewTypes.groupAskViewType) {

            outRect.top = UIUtils.dip2px(8, context)
            // For example, position 1 gives 0 (12dp left, 1.333dp right), 2 gives 1 (6.667dp each
            // side) and 3 gives 2. A card at position 0 gives -1 in Kotlin, matches no branch and
            // gets only the 8dp top.
            when ((itemPosition - 1) % 3) {
                0 -> {
                    outRect.left = UIUtils.dip2px(12, context)
                    outRect.right = UIUtils.dip2px(1.333f, context)
                }
                1 -> {
                    outRect.left = UIUtils.dip2px(6.667f, context)
                    outRect.right = UIUtils.dip2px(6.667f, context)
                }
                2 -> {
                    outRect.left = UIUtils.dip2px(1.333f, context)
                    outRect.right = UIUtils.dip2px(12, context)
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(c, parent, state), this, changeQuickRedirect, false, 13661).isSupported) {
            return
        }
        // ItemDecoration.onDraw runs before the children draw, so this fills the canvas white
        // beneath every item.
        c.drawColor(Color.WHITE)
    }
}
