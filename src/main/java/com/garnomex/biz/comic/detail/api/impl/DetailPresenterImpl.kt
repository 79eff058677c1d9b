/*
 * Forwards each fetchDetail call and its callback unchanged to a private DetailRepositoryImpl
 * created with this instance.
 */
package com.garnomex.biz.comic.detail.api.impl

import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicDetail

class DetailPresenterImpl : DetailRepository {
    private val repository = DetailRepositoryImpl()
    override fun fetchDetail(comicId: String, callback: DataCallback<ComicDetail>?) {
        repository.fetchDetail(comicId, callback)
    }
}
