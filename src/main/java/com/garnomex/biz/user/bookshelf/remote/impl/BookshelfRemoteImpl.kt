/*
 * Performs the bookshelf network calls: page fetches go through UserRequests, while status lookups
 * and deletions build bodies carrying the session token and send them via BCYCaller, results going
 * straight to the callback.
 */
package com.garnomex.biz.user.bookshelf.remote.impl

import com.garnomex.biz.user.bookshelf.ComicIdsRequest
import com.garnomex.biz.user.bookshelf.remote.BookshelfRemote
import com.garnomex.biz.user.bookshelf.remote.ComicFollowRequest
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback

internal class BookshelfRemoteImpl : BookshelfRemote {

    override fun fetchPage(page: Int, callback: BCYDataCallback<List<MyFollowComic>>) {
        UserRequests.getMyFollowComic2(page, callback)
    }

    override fun getComicStatus2(ids: List<String>, callback: BCYDataCallback<List<MyFollowComic>>) {
        val request = ComicIdsRequest.create()
        // The token is read at call time, so each request carries the session current when it is
        // made.
        request.sessionKey = SessionManager.getInstance().userSession.token
        request.comicIds = ids
        BCYCaller.call(BCYCaller.getService(UserApiV2::class.java).getComicStatus(request), callback)
    }

    override fun deleteComics(ids: Collection<String>, all: Boolean, callback: BCYDataCallback<Void>) {
        val request = ComicFollowRequest.create()
        // With all set the ids are dropped: deleteComics(listOf("7"), true) sends work_ids [] and
        // mode 100, while all=false sends ["7"] with mode 1.
        request.workIds = if (all) emptyList<String>() else ids
        request.setModeByFlag(all)
        request.sessionKey = SessionManager.getInstance().userSession.token
        // Deletion is sent as an unfollow.
        request.isFollow = false
        BCYCaller.call(BCYCaller.getService(UserApiV2::class.java).deleteBook(request), callback)
    }
}
