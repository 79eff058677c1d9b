/*
 * Immutable pair of an optional comic id and an Int detail tab index.
 */
package com.garnomex.commonbiz.service.comic.b

class ComicDetailParams(
    val comicId: String?,
    val tab: Int
)
