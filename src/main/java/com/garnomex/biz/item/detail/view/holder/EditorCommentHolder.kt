/*
 * Shows an editor-picked comment inside a ConstraintLayout and collapses to zero height and GONE
 * when there is nothing to show. bindComment accepts the text only when selectedStatus is 1 and
 * selectedComment is non-empty, then applyTextConstraints measures the text and rewires
 * constraints. displayMode is read during that step, so it must be set before binding to take
 * effect.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder

class EditorCommentHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_WITH_ICON = 1

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): EditorCommentHolder {
            val view = inflater.inflate(R.layout.item_detail_editor_comment_layout, parent, false)
            return EditorCommentHolder(view)
        }
    }

    private val rootLayout: ConstraintLayout = itemView as ConstraintLayout
    private val commentText: TextView = itemView.findViewById(R.id.tv_editor_comment)
    var displayMode: Int = MODE_DEFAULT

    init {
        // The barrier references both the icon and the text, so it follows whichever one extends
        // further.
        rootLayout.findViewById<Barrier>(R.id.editor_comment_barrier)
            .referencedIds = intArrayOf(R.id.iv_editor_icon, R.id.tv_editor_comment)
    }

    override fun bindData(data: Any?) {
        bindComment(data as Complex)
    }

    fun bindComment(data: Complex) {
        super.bindData(data)
        val str = data.selectedComment?.takeIf {
            data.selectedStatus == 1 && it.isNotEmpty()
        }
        if (str != null) {
            // Height is set alongside visibility, so a collapsed view also gives up its space in
            // the parent's params. A null layoutParams is skipped.
            rootLayout.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rootLayout.visibility = View.VISIBLE
            commentText.text = str
            applyTextConstraints(str)
        } else {
            rootLayout.layoutParams?.height = 0
            rootLayout.visibility = View.GONE
        }
    }

    private fun applyTextConstraints(str: String) {
        // The available width is the screen width minus 72dp, and lines are counted at text size
        // 15 within that width.
        val width =
            UIUtils.getScreenWidth(App.context()) - UIUtils.dip2px(72, App.context())
        val line = UIUtils.getTextLineCount(
            App.context(),
            str, 15f, width
        )
        val set = ConstraintSet()
        set.clone(rootLayout)
        // Single-line text has its bottom tied to the icon's bottom. Two or more lines clear that
        // constraint so the text can extend below the icon.
        if (line < 2) {
            set.connect(R.id.tv_editor_comment, ConstraintSet.BOTTOM, R.id.iv_editor_icon, ConstraintSet.BOTTOM)
        } else {
            set.clear(R.id.tv_editor_comment, ConstraintSet.BOTTOM)
        }
        // With the icon mode, the icon is pinned 14dp below the title view; in the default mode
        // the cloned constraint is kept.
        if (displayMode == MODE_WITH_ICON) {
            set.connect(
                R.id.iv_editor_icon,
                ConstraintSet.TOP,
                R.id.tv_editor_comment_title,
                ConstraintSet.BOTTOM,
                UIUtils.dip2px(14, App.context())
            )
        }
        set.applyTo(rootLayout)
    }

}
