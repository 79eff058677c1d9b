/*
 * List delegate that turns BookshelfItem entries into MyFollowComicViewHolder rows; accept returns
 * true, so it claims every BookshelfItem at any position.
 */
package com.garnomex.biz.user.bookshelf.item

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.SimpleDelegate

class BookshelfItemDelegate : SimpleDelegate<BookshelfItem, MyFollowComicViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyFollowComicViewHolder {
        return MyFollowComicViewHolder.create(inflater, parent)
    }

    override fun accept(data: BookshelfItem, position: Long): Boolean {
        return true
    }
}
