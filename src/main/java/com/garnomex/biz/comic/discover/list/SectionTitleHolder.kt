/*
 * Binds a SectionItem into a header row with a title, an option label and an optional icon.
 * Tapping the label or the icon runs one shared listener that emits the item's action and, if
 * requested, spins the icon once.
 */
package com.garnomex.biz.comic.discover.list

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class SectionTitleHolder(itemView: View): ListViewHolder<SectionItem>(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.comic_section_title)
    private val optionView = itemView.findViewById<TextView>(R.id.comic_option_btn)
    private val optionIcon = itemView.findViewById<ImageView>(R.id.comic_option_icon)

    override fun bindData(data: SectionItem) {
        super.bindData(data)
        titleView.text = data.title
        optionView.text = data.subtitle
        // Only positive ids count as icons, so the default -1 hides it.
        if (data.iconRes > 0) {
            optionIcon.visibility = View.VISIBLE
            optionIcon.setImageResource(data.iconRes)
        } else {
            optionIcon.visibility = View.GONE
        }
        // Built on every bind so the listener reads the currently bound item.
        val listener = View.OnClickListener { v ->
            if (data.actionId > 0) {
                emit(Action.obtain(data.actionId))
            }
            if (data.spin) {
                // one full turn around the icon's center, then reset
		optionIcon.pivotX = optionIcon.width / 2f + 0.5f
		optionIcon.pivotY = optionIcon.height / 2f + 0.5f
                // Animates from the current rotation to 360 over 500 ms. Resetting to 0 on end or
                // cancel lets the next tap turn the icon a full circle again instead of leaving it
                // at 360.
                ObjectAnimator.ofFloat(optionIcon, "rotation", 360f).setDuration(500).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            optionIcon.rotation = 0f
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            optionIcon.rotation = 0f
                        }

                        override fun onAnimationStart(animation: Animator?) {}
                    })
                }.start()
            }
        }
        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = data.bottomMargin
        optionView.setOnClickListener(listener)
        optionIcon.setOnClickListener(listener)
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): SectionTitleHolder {
            val view = inflater.inflate(R.layout.comic_section_title_layout, parent, false)
            return SectionTitleHolder(view)
        }
    }
}
