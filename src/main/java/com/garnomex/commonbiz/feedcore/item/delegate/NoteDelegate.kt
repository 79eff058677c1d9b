/*
 * Creates NoteHolder views for feeds that pass the ItemDelegate check and whose item_detail type
 * is "note".
 */
package com.garnomex.commonbiz.feedcore.item.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.col2.holder.NoteHolder
import com.garnomex.commonbiz.model.Feed

class NoteDelegate : ItemDelegate<NoteHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoteHolder {
        return NoteHolder.create(inflater, parent)
    }

    override fun accept(data: Feed, position: Long): Boolean {
        if (super.accept(data, position)) {
            // This line runs only after super has confirmed that item_detail is non-null, so it is
            // read without a null check.
            return data.item_detail.type == "note"
        }
        return false
    }

}
