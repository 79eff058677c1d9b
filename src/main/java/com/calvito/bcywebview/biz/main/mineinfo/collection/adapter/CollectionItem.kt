/*
 * Wraps a possibly null Feed with a mutable text label and a selected flag, each read and written
 * through its own getter and setter pair; selection starts false.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.adapter

import com.garnomex.commonbiz.model.Feed

class CollectionItem(val feed: Feed?) {
    private var label = ""

    private var selected = false

    companion object {
        const val TYPE_ARTICLE = 1
        const val TYPE_NOTE = 3
        const val TYPE_ANSWER = 4
        const val TYPE_VIDEO = 5
        const val TYPE_QUESTION = 6
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun getLabel() = label

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun isSelected() = selected

}
