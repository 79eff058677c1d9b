/*
 * Ties one required comic id to an optional, replaceable collection of ids, which is null until
 * set.
 */
package com.garnomex.commonbiz.service.comic.b

class ComicIdCollection(
    val comicId: String,
    var ids: Collection<String>? = null
)
