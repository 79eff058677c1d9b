/*
 * Runs with a chapter: asks the activity's presenter to replace the current chapter with it at
 * page PREFETCH_COUNT, then tags position as comic_start_first if page info exists.
 */
package com.garnomex.biz.comic.reader

import com.garnomex.biz.comic.reader.ComicReaderContract.ComicReaderPresenter2
import com.garnomex.commonbiz.model.comic.ComicChapterDetail

class ComicReaderFirstChapterHandler(private val activity: ComicReaderActivity) : (ComicChapterDetail) -> Unit {
    override fun invoke(it: ComicChapterDetail) {
        activity.presenter.getInfoReplace(it.itemId, page = ComicReaderPresenter2.PREFETCH_COUNT)
        activity.getCurrentPageInfo()?.addOrReplaceParams("position", "comic_start_first")
    }
}
