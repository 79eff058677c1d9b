/*
 * Network contract for the bookshelf: paged fetch, status lookup by ids, and unfollowing, with
 * results delivered through BCYDataCallback.
 */
package com.garnomex.biz.user.bookshelf.remote

import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.lib.net.BCYDataCallback

interface BookshelfRemote {

    fun fetchPage(page: Int, callback: BCYDataCallback<List<MyFollowComic>>)

    fun getComicStatus2(ids: List<String>, callback: BCYDataCallback<List<MyFollowComic>>)

    fun deleteComics(ids: Collection<String>, all: Boolean, callback: BCYDataCallback<Void>)
}
