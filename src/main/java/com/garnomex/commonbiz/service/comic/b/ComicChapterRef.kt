/*
 * Holds the same three chapter fields as ComicChapterInfo, but none may be null.
 */
package com.garnomex.commonbiz.service.comic.b

class ComicChapterRef(
    var comicWorkId: String,
    var comicChapterId: String,
    var comicChapterName: String
)
