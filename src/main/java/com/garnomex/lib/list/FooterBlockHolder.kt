/*
 * Builds a plain View and shows it as a white full-width footer whose height comes from the bound
 * card.
 */
package com.garnomex.lib.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 列表底部占位View
 */
class FooterBlockHolder(itemView: View) : ListViewHolder<FooterBlockCard>(itemView) {

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): FooterBlockHolder {
            val view = View(inflater.context)
            return FooterBlockHolder(view)
        }
    }

    override fun bindData(data: FooterBlockCard?) {
        super.bindData(data)
        // A null card falls back to a height of 1 pixel, and the params are replaced on each bind
        // so a reused holder picks up the new height.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data?.height ?: 1)
        itemView.layoutParams = params
        itemView.setBackgroundColor(Color.WHITE)
    }
}
