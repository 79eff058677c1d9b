/*
 * Sends reading-related calls to ComicApi through BCYCaller. These record that a chapter was read,
 * load a chapter's detail, auto-purchase a chapter and report a read count. Each method checks the
 * patchRedirect hook, builds a SimpleParamsRequest and adds session_key only when the user is
 * logged in. It then hands the call to a callback class: PushRecordCallback,
 * ChapterDetailCallback, AutoPurchaseCallback or PushReadCountCallback. The detail and purchase
 * results reach the caller's DataCallback only through those classes. The two push methods give no
 * result back to their caller.
 */
package com.garnomex.biz.comic.reader.model

import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NetworkReadRecordRepository : ReadRecordRepository {
    override fun pushReadRecord(chapter: ComicChapterDetail) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(chapter), this, patchRedirect, false, 4325)
        if (proxy.isSupported) {
            return
        }

        // A read record names the chapter by item id, its ptype and the comic work it belongs to.
        val request = SimpleParamsRequest.create()
                .addParams("item_id", chapter.itemId)
                .addParams("ptype", chapter.ptype)
                .addParams("comic_work_id", chapter.comicWorkId)
        // Here the login state decides whether the token is sent, unlike the catalog loader, which
        // checks whether the token is empty. userSession?.token can still add a null value if the
        // session object is missing.
        if (SessionManager.getInstance().isLogin) {
            val userSession = SessionManager.getInstance().userSession
            request.addParams("session_key", userSession?.token)
        }
        val api = BCYCaller.getService(ComicApi::class.java)
        // PushRecordCallback ignores the response, so this push is fire-and-forget.
        BCYCaller.call(api.pushComicReadRecord(request), PushRecordCallback())
    }

    override fun fetchChapterDetail(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4328)
        if (proxy.isSupported) {
            return
        }
        val request = SimpleParamsRequest.create()
            .addParams("item_id", itemId)
        if (SessionManager.getInstance().isLogin) {
            val userSession = SessionManager.getInstance().userSession
            request.addParams("session_key", userSession?.token)
        }
        val api = BCYCaller.getService(ComicApi::class.java)
        // ChapterDetailCallback turns the response into onSuccess or onError on the given
        // callback, which may be null.
        BCYCaller.call(api.getChapterDetail(request), ChapterDetailCallback(callback))
    }

    override fun autoPurchaseChapter(itemId: String, callback: DataCallback<ComicChapterDetail>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(itemId, callback), this, patchRedirect, false, 4327)
        if (proxy.isSupported) {
            return
        }
        val request = SimpleParamsRequest.create()
                .addParams("item_id", itemId)
        if (SessionManager.getInstance().isLogin) {
            val userSession = SessionManager.getInstance().userSession
            request.addParams("session_key", userSession?.token)
        }
        val api = BCYCaller.getService(ComicApi::class.java)
        // AutoPurchaseCallback forwards success with its status code to onResponse and errors to
        // onFailure.
        BCYCaller.call(api.chapterAutoPurchase(request), AutoPurchaseCallback(callback))
    }

    override fun pushReadCount(chapterId: String, workId: String, count: Int) {
        val proxy = PatchProxy.proxy(arrayOf(chapterId, workId, count), this, patchRedirect, false, 4326)
        if (proxy.isSupported) {
            return
        }
        // A count of zero or less sends nothing. For example, a count of 0 returns here, while a
        // count of 3 is sent as count=3.
        if (count <= 0) return
        // This request carries work and chapter ids and the count, but no session_key, whatever
        // the login state.
        val request = SimpleParamsRequest.create()
                .addParams("work_id", workId)
                .addParams("chapter_id", chapterId)
                .addParams("count", count)
        val api = BCYCaller.getService(ComicApi::class.java)
        BCYCaller.call(api.pushReadCount(request), PushReadCountCallback())
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
