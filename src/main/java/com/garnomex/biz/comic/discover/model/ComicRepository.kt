/*
 * Fetches comic discovery data (banners, reading history, trays, the hot list and the latest
 * bookshelf) over the network and passes each result to a caller-supplied ResultCallback. Every
 * public method first consults PatchProxy and returns early when it reports isSupported. Otherwise
 * it builds a request, adds the session token where the method wants it, gets an API service from
 * BCYCaller and issues the call with an anonymous BCYDataCallback. Each callback sends success
 * through handleSuccess, which turns a null body into a BCYNetError carrying statusFlag. That
 * error follows the same onDataError path as real failures, so a completed call ends in either
 * deliverData or deliverMessage.
 */
package com.garnomex.biz.comic.discover.model

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryApi
import com.garnomex.biz.comic.discover.request.OriginTraysRequest
import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Holds no per-request state. Each method builds a fresh request and callback, and statusFlag is
 * the only value they share.
 */
class ComicRepository : ComicDiscoverSource {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        /**
         * Sent as channel_id by loadList, so every hot-list request carries the same value.
         */
        const val CHANNEL_ID = "6675118550576798734"
    }

    /**
     * Computed once per repository instance. It becomes the status of the error each callback
     * creates when a successful response has a null body.
     */
    private val statusFlag: Int = MonitorBase.getStatusWithFlag(1, 200000000)

    override fun loadBanner(callback: ResultCallback<ComicBanner>?) {
        // When the proxy reports isSupported, the method stops here. Nothing is requested, and the
        // callback is never invoked on this path.
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3947).isSupported) {
            return
        }
        val request = SimpleParamsRequest.create()
        // Logged-out users still send the request, just without a session_key parameter.
        if (SessionManager.getInstance().isLogin) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        val service = BCYCaller.getService(ComicApi::class.java)
        BCYCaller.call(service.getComicBanner(request), object : BCYDataCallback<ComicBanner>() {
            // Shadows the companion's patchRedirect, so the proxy checks inside this callback are
            // given this field rather than the shared one.
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: ComicBanner?) {}

            // onDataResult only forwards to the empty handleResult, so data reaches the caller
            // solely through onDataSuccess.
            override fun onDataResult(t: ComicBanner?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, banner: ComicBanner?) {
                handleSuccess(status, banner)
            }

            fun handleSuccess(status: Int, t: ComicBanner?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3931).isSupported) {
                    return
                }
                // A success with no body is turned into a failure. For example, status 0 with t ==
                // null ends as deliverMessage with status statusFlag rather than deliverData.
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    // The server's status is passed through unchanged, alongside the non-null
                    // banner.
                    callback?.deliverData(status, t, false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3932).isSupported) {
                    return
                }
                // Both network failures and the null-body case arrive here. With a null callback
                // they are dropped.
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }

    override fun loadHistory(since: String, callback: ResultCallback<ComicHistoryInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, callback), this, patchRedirect, false, 3948).isSupported) {
            return
        }
        // The since_nano cursor is sent whether or not the user is logged in. The session key is
        // added after it, only when logged in.
        val request = SimpleParamsRequest.create().addParams("since_nano", since)
        if (SessionManager.getInstance().isLogin) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        // History comes from HistoryApi rather than ComicApi, but its result is handled the same
        // way as the other loaders.
        val service = BCYCaller.getService(HistoryApi::class.java)
        BCYCaller.call(service.getComicHistory(request), object : BCYDataCallback<ComicHistoryInfo>() {
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: ComicHistoryInfo?) {}

            override fun onDataResult(t: ComicHistoryInfo?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, history: ComicHistoryInfo?) {
                handleSuccess(status, history)
            }

            fun handleSuccess(status: Int, t: ComicHistoryInfo?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3935).isSupported) {
                    return
                }
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    callback?.deliverData(status, t, false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3936).isSupported) {
                    return
                }
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }

    override fun getTrayData(callback: ResultCallback<MutableList<ComicTray>>?, info: TrayInfo?) {
        if (PatchProxy.proxy(arrayOf(callback, info), this, patchRedirect, false, 3943).isSupported) {
            return
        }
        // Without info, the request goes out with whatever originTrays OriginTraysRequest starts
        // with. With info, it carries a one-element list holding it.
        val request = OriginTraysRequest()
        if (info != null) {
            request.originTrays = mutableListOf(info)
        }
        val service = BCYCaller.getService(ComicApi::class.java)
        // The callback is typed on a read-only List, while the caller's ResultCallback expects a
        // MutableList.
        BCYCaller.call(service.getComicTray(request), object : BCYDataCallback<List<ComicTray>>() {
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: List<ComicTray>?) {}

            override fun onDataResult(t: List<ComicTray>?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, data: List<ComicTray>?) {
                handleSuccess(status, data)
            }

            fun handleSuccess(status: Int, t: List<ComicTray>?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3941).isSupported) {
                    return
                }
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    // toMutableList copies the response list, so the caller can change what it
                    // receives without altering the parsed response.
                    callback?.deliverData(status, t.toMutableList(), false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3942).isSupported) {
                    return
                }
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }

    override fun loadList(since: String, direction: String, callback: ResultCallback<ComicListInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, direction, callback), this, patchRedirect, false, 3946).isSupported) {
            return
        }
        val request = SimpleParamsRequest.create()
        if (SessionManager.getInstance().isLogin) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        // addParams returns the request, so this chain adds to the same object created above.
        // since and direction are passed through as given, while channel_id and refer are fixed.
        request.addParams("since", since)
                .addParams("channel_id", CHANNEL_ID)
                .addParams("refer", "comic_work")
                .addParams("direction", direction)
        val service = BCYCaller.getService(ComicApi::class.java)
        // Uses the hot endpoint. Paging depends entirely on the since and direction values the
        // caller supplies.
        BCYCaller.call(service.getComicHot(request), object : BCYDataCallback<ComicListInfo>() {
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: ComicListInfo?) {}

            override fun onDataResult(t: ComicListInfo?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, data: ComicListInfo?) {
                handleSuccess(status, data)
            }

            fun handleSuccess(status: Int, t: ComicListInfo?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3939).isSupported) {
                    return
                }
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    callback?.deliverData(status, t, false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3940).isSupported) {
                    return
                }
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }

    override fun loadBannerPage(cate: Int, callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(cate, callback), this, patchRedirect, false, 3944).isSupported) {
            return
        }
        val request = SimpleParamsRequest.create()
        if (SessionManager.getInstance().isLogin) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
        }
        // Uses the same getComicBanner endpoint as loadBanner but narrows it by group. For
        // example, cate 3 sends banner_group_id=3 in addition to any session_key.
        request.addParams("banner_group_id", cate)
        val service = BCYCaller.getService(ComicApi::class.java)
        BCYCaller.call(service.getComicBanner(request), object : BCYDataCallback<ComicBanner>() {
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: ComicBanner?) {}

            override fun onDataResult(t: ComicBanner?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, data: ComicBanner?) {
                handleSuccess(status, data)
            }

            fun handleSuccess(status: Int, t: ComicBanner?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3937).isSupported) {
                    return
                }
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    callback?.deliverData(status, t, false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3938).isSupported) {
                    return
                }
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }

    override fun loadBookshelf(callback: ResultCallback<BookshelfLatest>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3945).isSupported) {
            return
        }
        // The bookshelf request carries only the session token, and it is added without the
        // isLogin check the other loaders make.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
        val service = BCYCaller.getService(ComicApi::class.java)
        BCYCaller.call(service.getBookshelfLatest(request), object : BCYDataCallback<BookshelfLatest>() {
            private val patchRedirect: ChangeQuickRedirect? = null

            fun handleResult(t: BookshelfLatest?) {}

            override fun onDataResult(t: BookshelfLatest?) {
                handleResult(t)
            }

            override fun onDataSuccess(status: Int, data: BookshelfLatest?) {
                handleSuccess(status, data)
            }

            fun handleSuccess(status: Int, t: BookshelfLatest?) {
                if (PatchProxy.proxy(arrayOf(status, t), this, patchRedirect, false, 3933).isSupported) {
                    return
                }
                if (t == null) {
                    onDataError(BCYNetError(statusFlag, ""))
                } else {
                    callback?.deliverData(status, t, false)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, patchRedirect, false, 3934).isSupported) {
                    return
                }
                // Runs the base BCYDataCallback's error handling before forwarding to the caller.
                // The other callbacks in this class skip that step.
                super.onDataError(error)
                callback?.deliverMessage(error.status, error.message, false)
            }
        })
    }
}
