/*
 * Marker type with no state that stands for the add-comic entry.
 */
package com.garnomex.biz.user.bookshelf.item

class AddComicItem
