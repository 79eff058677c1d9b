/*
 * Wraps the inflated history header layout in a RecyclerView holder and sets a section title on
 * it; create() builds the view, and bindText() fills it on each bind.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.base.R

/**
 * Header holder for a RecyclerView item.
 */
class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This cast requires the root of the header layout to be a TextView, or bindText throws
     * ClassCastException.
     */
    fun bindText(text: String) {
        (itemView as TextView).text = text
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView attaches holder views itself; parent only
         * supplies layout params.
         */
        fun create(context: Context, parent: ViewGroup?): HeaderHolder {
            return HeaderHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_history_comic_recycler_header, parent, false)
            )
        }
    }
}
