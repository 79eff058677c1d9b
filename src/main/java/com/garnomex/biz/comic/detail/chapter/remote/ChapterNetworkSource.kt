/*
 * Builds a chapter-list request from the comic id, page and order, and attaches the current
 * session token when one exists. It sends the request through BCYCaller with a ChapterCallback
 * wrapping the caller's callback. That callback then receives either the unpacked chapter list or
 * the error message.
 */
package com.garnomex.biz.comic.detail.chapter.remote

import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest

class ChapterNetworkSource : ChapterDataSource {

    override fun fetchChapters(
        comicId: String,
        page: Int,
        order: Int,
        commonItemCallback: DataCallback<List<ComicChapterDetail>>
    ) {
        val request = SimpleParamsRequest.create()
            .addParams("comic_work_id", comicId)
            .addParams("p", page)
            .addParams("order", order)
        // When the token is null or empty, no session_key parameter is sent at all.
        if (!SessionManager.getInstance().userSession.token.isNullOrEmpty()) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        val api = BCYCaller.getService(ComicApi::class.java) as ComicApi
        BCYCaller.call(api.getComicChapterList(request), ChapterCallback(commonItemCallback))
    }
}
