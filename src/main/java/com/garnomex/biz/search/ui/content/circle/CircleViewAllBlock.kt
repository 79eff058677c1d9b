/*
 * Shows a "view all" row. Its visibility follows ViewAllProps.isVisible, and a single click emits
 * an action typed by titleViewType. Click listeners are bound once, in onViewCreated, through
 * MultiClickBlock.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.search.R
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.MultiClickBlock

class CircleViewAllBlock : MultiClickBlock<CircleViewAllBlock.ViewAllProps>() {
    private var viewAllContainer: View? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.search_layout_item_circle_view_all, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Kept so renderProps can toggle the root view.
        viewAllContainer = view
        bindClickListeners(view)
    }

    override fun onSingleClick(v: View) {
        super.onSingleClick(v)
        emitAction(Action.obtain(titleViewType))
    }

    override fun renderProps(props: ViewAllProps) {
        // GONE rather than INVISIBLE, so a hidden row takes up no space.
        viewAllContainer?.visibility = if (props.isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    class ViewAllProps {
        var isVisible: Boolean = false
    }
}
