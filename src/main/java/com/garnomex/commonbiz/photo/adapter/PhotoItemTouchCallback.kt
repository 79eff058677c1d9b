/*
 * Lets the user drag photo rows in any direction to reorder them, with swiping turned off. On each
 * move it changes the adapter's photos list, notifies the adapter and posts a PhotoMoveEvent.
 * While a row is drawn, it clamps the row's offset so the row cannot leave the RecyclerView's
 * padded area.
 */
package com.garnomex.commonbiz.photo.adapter

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garnomex.commonbiz.photo.event.PhotoMoveEvent
import org.greenrobot.eventbus.EventBus

/**
 * Swipe directions are 0, so onSwiped is never triggered and its empty body is never used.
 */
class PhotoItemTouchCallback : SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        if (viewHolder !is PhotoViewHolder) return false
        // Example: photos [A,B,C] with A dragged from 0 to 2; removeAt(0) leaves [B,C], and add(2,
        // A) gives [B,C,A].
        val photo = (recyclerView.adapter as? PhotoAdapter)?.photos?.removeAt(viewHolder.adapterPosition)
                ?: return false
        (recyclerView.adapter as? PhotoAdapter)?.photos?.add(target.adapterPosition, photo)
        // Positions are read before the adapter is notified, so they still hold the from and to
        // indices.
        recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        EventBus.getDefault().post(PhotoMoveEvent())
        return true
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var dX = dX
        // Insets all four bounds; at 0 each limit is the padding edge itself.
        val moveThreshold = 0
        val maxLeft = recyclerView.paddingLeft + moveThreshold
        val maxRight = recyclerView.width - recyclerView.paddingRight - moveThreshold
        val maxTop = recyclerView.paddingTop + moveThreshold
        val maxbottom = recyclerView.height - recyclerView.paddingBottom - moveThreshold
        // Example: paddingLeft 16, item left 20, dX -10 gives 10, which is less than 16, so dX
        // becomes -4 and the item stops at the padding edge.
        if (viewHolder.itemView.left + dX < maxLeft) {
            dX = (maxLeft - viewHolder.itemView.left).toFloat()
        } else if (viewHolder.itemView.right + dX > maxRight) {
            dX = (maxRight - viewHolder.itemView.right).toFloat()
        }
        var dY = dY
        if (viewHolder.itemView.top + dY < maxTop) {
            dY = (maxTop - viewHolder.itemView.top).toFloat()
        } else if (viewHolder.itemView.bottom + dY > maxbottom) {
            dY = (maxbottom - viewHolder.itemView.bottom).toFloat()
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
