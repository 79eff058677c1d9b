/*
 * Holds the mutable next and previous chapter ids. ChapterSwitchViewHolder reads an id of "0" as
 * no chapter.
 */
package com.garnomex.biz.comic.comment.holder

class ChapterNavData(var nextItemId:String? = null,
                     var previousItemId:String? = null)
