/*
 * Binds the chapter list header, which shows an update-state label and a sort toggle whose text
 * and trailing icon follow the header's order. Tapping the toggle emits an Action keyed by
 * ChapterHeaderDelegate.viewType. This holder never changes the order itself, so the toggle only
 * flips after the list is bound again with a new header.
 */
package com.garnomex.biz.comic.detail.chapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.ComicChapterHeader
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class ChapterHeaderViewHolder(itemView: View) : ListViewHolder<ComicChapterHeader>(itemView) {
    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ChapterHeaderViewHolder {
            return ChapterHeaderViewHolder(
                inflater.inflate(R.layout.comic_chapter_header, parent, false)
            )
        }

    }

    private val updateStateView: TextView = itemView.findViewById(R.id.update_state)
    private val updateDateView: TextView = itemView.findViewById(R.id.update_date)

    private val orderSwitchView: TextView = itemView.findViewById(R.id.order_switch)

    override fun bindData(data: ComicChapterHeader?) {
        bindHeader(data)
    }

    fun bindHeader(header: ComicChapterHeader?) {
        // Only an explicit UPDATING state shows the updating text; a null header or any other
        // state shows the complete label.
        updateStateView.text = if (header != null && header.updateState == ComicChapterHeader.UPDATING) {
            context.getString(R.string.updating)
        } else {
            context.getString(R.string.complete)
        }

        // order 1 means the chapters are listed in descending order
        val order = header?.order == 1

        // A null header or any order value other than 1 falls into the ascending branch.
        val orderSwitchDrawable = if (order) {
            orderSwitchView.text = context.getString(R.string.descending)
            WidgetUtil.getDrawable(R.drawable.d_ic_sys_descending, R.color.D_B60)
        } else {
            orderSwitchView.text = context.getString(R.string.ascending)
            WidgetUtil.getDrawable(R.drawable.d_ic_sys_ascending, R.color.D_B60)
        }

        // setCompoundDrawables draws nothing without bounds, so they are taken from the intrinsic
        // size; if the drawable is null this step is skipped and the toggle shows no icon.
        orderSwitchDrawable?.setBounds(
            0, 0,
            orderSwitchDrawable.intrinsicWidth, orderSwitchDrawable.intrinsicHeight
        )
        orderSwitchView.setCompoundDrawables(null, null, orderSwitchDrawable, null)

        // The listener is set again on every bind, so a recycled holder emits from its current
        // binding.
        orderSwitchView.setOnClickListener {
            emit(Action.obtain(ChapterHeaderDelegate.viewType))
        }
    }
}
