/*
 * Finds the nearest header at or above the first visible child and binds it into a private view
 * holder created from the list's own adapter. onDrawOver then draws that view at the top of the
 * list. The bound position is cached, and an adapter observer resets it on any data change, so the
 * header is rebound only when the section changes, the data changes or its view has no width yet.
 * When the next header's top is within the drawn header's height, the drawn header is shifted up
 * by the overlap.
 */
package com.garnomex.commonbiz.widget.recyclerview.pinned

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the section at the top of the list over the list, pushed up by the next
 * header as it scrolls in. isPinned tells which adapter positions are headers.
 */
class PinnedHeaderDecoration(
    private val recyclerView: RecyclerView,
    private val isPinned: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * The adapter position last bound into headerHolder; NO_POSITION makes the next draw rebind.
     */
    private var headerPosition = RecyclerView.NO_POSITION
    private var headerHolder: RecyclerView.ViewHolder? = null
    private var observedAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Any change can shift positions, so each callback simply forgets the cached position rather
     * than adjusting it.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() { headerPosition = RecyclerView.NO_POSITION }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { headerPosition = RecyclerView.NO_POSITION }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { headerPosition = RecyclerView.NO_POSITION }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { headerPosition = RecyclerView.NO_POSITION }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { headerPosition = RecyclerView.NO_POSITION }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = recyclerView.adapter ?: return
        // When the list gets a new adapter, the observer moves to it and the holder is dropped,
        // because the holder was created by the old adapter.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(dataObserver)
            adapter.registerAdapterDataObserver(dataObserver)
            observedAdapter = adapter
            headerPosition = RecyclerView.NO_POSITION
            headerHolder = null
        }
        val first = parent.getChildAt(0) ?: return
        var position = parent.getChildAdapterPosition(first)
        // Walks back to the section's header; for example, with the first child at position 7 and
        // headers at 0 and 5, the result is 5. If there is no header at or above the first child,
        // nothing is drawn.
        while (position >= 0 && !isPinned(position)) position--
        if (position < 0) return
        val header = obtainHeader(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>, position, parent)
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            // Finds the next header while it is entering the pinned area; for example, with a
            // header 48 px high and the next header's top at 30, the offset is -18, so the pinned
            // header's bottom meets the next header's top.
            if (childPosition > position && isPinned(childPosition) && child.top in 1 until header.height) {
                offset = child.top - header.height
                break
            }
        }
        c.save()
        // The left padding lines the header up with the list's children; the offset moves it up
        // while it is being pushed.
        c.translate(parent.paddingLeft.toFloat(), offset.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun obtainHeader(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, position: Int, parent: RecyclerView): View {
        // Reuses the holder only for the same view type; otherwise a new holder is created and
        // kept for later draws.
        val holder = headerHolder?.takeIf { it.itemViewType == adapter.getItemViewType(position) }
            ?: adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { headerHolder = it }
        // A width of 0 means the view has not been measured against the list yet, so it is bound
        // and measured even at the cached position.
        if (headerPosition != position || holder.itemView.width == 0) {
            adapter.bindViewHolder(holder, position)
            headerPosition = position
            val view = holder.itemView
            // The width is exact: the list's width minus its horizontal padding. A fixed positive
            // height from the layout params is also exact; any other value, including
            // match_parent, measures unspecified, so the view takes its own height.
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            val height = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
            view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Laid out at the origin, because drawing happens on a translated canvas.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return holder.itemView
    }
}
