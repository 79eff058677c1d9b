/*
 * Shows a collection item's label in the row's date text view, which is looked up once when the
 * holder is created.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.CollectionItem
import com.garnomex.biz.base.R

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val dateView: TextView = itemView.findViewById(R.id.date)
    fun bind(item: CollectionItem) {
        dateView.text = item.getLabel()
    }

}
