/*
 * List model for one followed comic, with flags for selection and edit mode.
 */
package com.garnomex.biz.user.bookshelf.item

import com.garnomex.commonbiz.model.comic.MyFollowComic

class BookshelfItem {
    var comic: MyFollowComic? = null
    var isSelected: Boolean = false
    var isEditable: Boolean = false
}
