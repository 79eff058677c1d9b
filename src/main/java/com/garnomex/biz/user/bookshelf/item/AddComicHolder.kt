/*
 * View holder for the add-comic entry: it inflates its own layout and, when tapped, opens the
 * comic category screen through the comic service looked up from CMC.
 */
package com.garnomex.biz.user.bookshelf.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class AddComicHolder(itemView: View) : ListViewHolder<AddComicItem>(itemView) {

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): AddComicHolder {
            // attachToRoot is false so the list, not the inflater, adds the view to parent.
            val view = inflater.inflate(R.layout.comic_book_add_layout, parent, false)
            return AddComicHolder(view)
        }
    }

    init {
        itemView.setOnClickListener {
            CMC.getService(IComicService::class.java).goComicCategory(context)
        }
    }
}
