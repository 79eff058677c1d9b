/*
 * Asynchronous lookup of one comic's detail by id, reported through an optional DataCallback.
 */
package com.garnomex.biz.comic.detail.api.impl

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicDetail

interface DetailRepository {
    fun fetchDetail(comicId: String, callback: DataCallback<ComicDetail>?)
}
