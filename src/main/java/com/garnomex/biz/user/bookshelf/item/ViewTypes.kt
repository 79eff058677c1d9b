/*
 * View type ids for the bookshelf list: two come from LibList.newAT() at load time, one is a fixed
 * constant.
 */
package com.garnomex.biz.user.bookshelf.item

import com.garnomex.lib.list.LibList

private val TYPE_COMIC = LibList.newAT()
private val TYPE_BOOKSHELF = LibList.newAT()
const val TYPE_ADD_COMIC = 100000233

fun getComicType(): Int {
    return TYPE_COMIC
}

fun getBookshelfType(): Int {
    return TYPE_BOOKSHELF
}
