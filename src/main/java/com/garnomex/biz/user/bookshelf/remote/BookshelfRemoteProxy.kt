/*
 * Implements BookshelfRemote by forwarding each call, arguments and callback unchanged, to one
 * BookshelfRemoteImpl created with the proxy.
 */
package com.garnomex.biz.user.bookshelf.remote

import com.garnomex.biz.user.bookshelf.remote.impl.BookshelfRemoteImpl
import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.lib.net.BCYDataCallback

class BookshelfRemoteProxy : BookshelfRemote {

    /**
     * BookshelfRemoteImpl is internal, so this public proxy is the type callers outside the module
     * can construct.
     */
    private val impl = BookshelfRemoteImpl()

    override fun fetchPage(page: Int, callback: BCYDataCallback<List<MyFollowComic>>) {
        impl.fetchPage(page, callback)
    }

    override fun getComicStatus2(ids: List<String>, callback: BCYDataCallback<List<MyFollowComic>>) {
        impl.getComicStatus2(ids, callback)
    }

    override fun deleteComics(ids: Collection<String>, all: Boolean, callback: BCYDataCallback<Void>) {
        impl.deleteComics(ids, all, callback)
    }
}
