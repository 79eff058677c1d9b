/*
 * List delegate that builds the holder for the add-comic entry.
 */
package com.garnomex.biz.user.bookshelf.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class AddComicDelegate : SimpleDelegate<AddComicItem, AddComicHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AddComicHolder {
        return AddComicHolder.create(inflater, parent)
    }

    /**
     * Returning true means every AddComicItem is handled here, whatever its position.
     */
    override fun accept(data: AddComicItem, position: Long): Boolean {
        return true
    }
}
