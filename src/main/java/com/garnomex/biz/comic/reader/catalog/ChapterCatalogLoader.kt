/*
 * Loads a comic's chapter list from ComicApi and hands the resulting list to a caller-supplied
 * lambda. It can load the whole catalog of a work or only a chosen set of chapter ids. Each fetch
 * builds a request, adds the current session token if there is one, and sends the call with a
 * wrapper callback. That wrapper passes on the response's chapter list, or null on error. Both
 * methods first ask the shared patchRedirect hook and return early when it reports the call as
 * supported.
 */
package com.garnomex.biz.comic.reader.catalog

import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.biz.comic.util.net.GetChapterListByIdRequest
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterCatalogLoader : CatalogContract.ChapterSource {

    override fun fetchChapters(comicId: String, callback: (List<ComicChapterDetail>?) -> Unit) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(comicId, callback), this, patchRedirect, false, 4279)
        if (proxy.isSupported) {
            return
        }
        // The work id is sent with a fixed order value of 2.
        val request = SimpleParamsRequest.create()
            .addParams("comic_work_id", comicId)
            .addParams("order", 2)

        // The token goes in only when it is non-null and non-empty, so a signed-out user sends no
        // session_key parameter at all.
        if (!SessionManager.getInstance().userSession.token.isNullOrEmpty()) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }

        val api = BCYCaller.getService(ComicApi::class.java)!!
        // The lambda runs later, when ComicChapterListCallback receives the response or the error.
        BCYCaller.call(api.getComicChapterListLite(request), ComicChapterListCallback(callback))
    }

    override fun fetchChaptersByIds(chapterIds: List<String>, callback: (List<ComicChapterDetail>?) -> Unit) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(chapterIds, callback), this, patchRedirect, false, 4278)
        if (proxy.isSupported) {
            return
        }
        val request = GetChapterListByIdRequest(chapterIds)
        if (!SessionManager.getInstance().userSession.token.isNullOrEmpty()) {
            request.token = SessionManager.getInstance().userSession.token
        }

        val api = BCYCaller.getService(ComicApi::class.java)!!
        BCYCaller.call(api.getComicChapterListById(request), ChapterListByIdCallback(callback))
    }

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
