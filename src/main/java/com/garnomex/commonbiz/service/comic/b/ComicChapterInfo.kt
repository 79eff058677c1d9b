/*
 * Mutable holder of a work id, chapter id and chapter name, each nullable.
 */
package com.garnomex.commonbiz.service.comic.b

class ComicChapterInfo(
    var comicWorkId: String?,
    var comicChapterId: String?,
    var comicChapterName: String?
)
