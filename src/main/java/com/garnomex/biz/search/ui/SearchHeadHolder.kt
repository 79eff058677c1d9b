/*
 * Wraps the search header row inflated from search_result_head_layout. create builds the holder
 * for a parent, and bindDesc puts the description into the row's TextView.
 */
package com.garnomex.biz.search.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R

class SearchHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val descView: TextView = itemView.findViewById(R.id.search_head_desc)

    fun bindDesc(desc: String?) {
        // A null or empty desc leaves the view as it is, so a reused holder keeps whatever text it
        // showed before, or the layout's own text.
        if (!desc.isNullOrEmpty()) {
            descView.text = desc
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): SearchHeadHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.search_result_head_layout, parent, false)
            return SearchHeadHolder(view)
        }
    }

}
