/*
 * Runs paged content searches and routes each response to the attached listener. requestPage
 * ignores calls while a request is in flight. requestSearch starts a new session id on page 1 and
 * calls SearchRequests. The response callback then dispatches through the companion helpers to
 * loadPage, deliverResult or deliverError. loadPage first passes the feed list through the list
 * adapter's postInterceptAsync, so setListAdapter must be called before a page result arrives or
 * the listener is never told. Every path that reaches the listener also clears the loading flag.
 */
package com.garnomex.biz.search.ui.content

import com.garnomex.biz.search.track.SearchTrack
import com.garnomex.biz.search.ui.SearchRequests
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.UUID

class SearchContentPresenter internal constructor(
    private val view: ResultListener<SearchFeedResponse>
) : AdapterListener {

    /**
     * Set when a search starts and cleared only after the listener gets a result or an error;
     * while it is set, requestPage drops new calls rather than queueing them.
     */
    private var loading = false
    /**
     * Held from setListAdapter; while it is null, postIntercept does nothing and a page result
     * never reaches the listener.
     */
    private var adapter: ListAdapter? = null

    // 每个关键词一个requestId
    private var sessionId = ""

    override fun requestPage(
        query: String, page: Int, gridType: String, presetKeyword: String?
    ) {
        // Each method first offers its call to PatchProxy; when that reports the call as
        // supported, the method returns without running its own body.
        if (PatchProxy.proxy(arrayOf(query, page, gridType, presetKeyword), this, changeQuickRedirect, false, 12122).isSupported) {
            return
        }
        if (loading) {
            return
        }
        requestSearch(query, page, gridType, presetKeyword)
    }

    override fun setListAdapter(adapter: ListAdapter) {
        if (PatchProxy.proxy(arrayOf(adapter), this, changeQuickRedirect, false, 12119).isSupported) {
            return
        }
        this.adapter = adapter
    }

    private fun requestSearch(query: String, page: Int, gridType: String, presetKeyword: String?) {
        if (PatchProxy.proxy(arrayOf(query, page, gridType, presetKeyword), this, changeQuickRedirect, false, 12121).isSupported) {
            return
        }
        loading = true

        // Only page 1 makes a new session id and publishes it to SearchTrack; pages 2, 3 and later
        // reuse it, so all pages of one query share one id.
        if (page == 1) {
            // 搜索词变化，获取一个新的requestId
            this.sessionId = UUID.randomUUID().toString()
            SearchTrack.requestId = this.sessionId
        }

        SearchRequests.searchAllContent(
            query, page, this.sessionId, presetKeyword,
            object : BCYDataCallback<SearchFeedResponse>() {
                override fun onDataResult(result: SearchFeedResponse?) {
                    if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 12111).isSupported) {
                        return
                    }
                    if (result == null) {
                        // A null result is treated as an error with an empty message.
                        handleError(this@SearchContentPresenter, "")
                    } else {
                        // A response with showHelp set goes to appendResult whatever the page,
                        // skipping the adapter intercept; other responses take the paging path.
                        if (result.showHelp) {
                            handleResult(this@SearchContentPresenter, result)
                        } else {
                            handlePage(this@SearchContentPresenter, page, result)
                        }
                    }
                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 12112).isSupported) {
                        return
                    }
                    // The base handling runs first, then the listener gets the error's message, or
                    // null when the error itself is null.
                    super.onDataError(error)
                    handleError(this@SearchContentPresenter, error?.message)
                }

            })
    }

    private fun loadPage(page: Int, result: SearchFeedResponse) {
        if (PatchProxy.proxy(arrayOf(page, result), this, changeQuickRedirect, false, 12120).isSupported) {
            return
        }
        // Page 1 passes type 0 to the adapter and any later page passes -1 (page 3 gives -1); the
        // listener gets the whole response once the adapter calls back.
        postIntercept(if (page == 1) 0 else -1, result.results) {
            if (PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 12110).isSupported) {
                return@postIntercept
            }
            view.showResult(result)
            loading = false
        }
    }

    private fun deliverResult(result: SearchFeedResponse) {
        if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 12117).isSupported) {
            return
        }
        view.appendResult(result)
        loading = false
    }

    private fun deliverError(message: String?) {
        if (PatchProxy.proxy(arrayOf(message), this, changeQuickRedirect, false, 12115).isSupported) {
            return
        }
        view.showError(message)
        loading = false
    }

    private fun postIntercept(type: Int, list: List<Feed>?, function: (List<Feed>) -> Unit) {
        if (PatchProxy.proxy(arrayOf(type, list, function), this, changeQuickRedirect, false, 12123).isSupported) {
            return
        }
        adapter?.postInterceptAsync(type, list) { data, removing ->
            if (PatchProxy.proxy(arrayOf(this, function, data, removing), null, changeQuickRedirect, true, 12116).isSupported) {
                return@postInterceptAsync
            }
            try {
                // Items the adapter reports as removed are wrapped in a fresh SearchFeedResponse
                // and handed to bindData before the kept items go to function.
                if (removing.isNotEmpty()) {
                    val bindData = SearchFeedResponse().apply {
                        @Suppress("UNCHECKED_CAST")
                        this.results = removing as List<Feed>
                    }
                    view.bindData(bindData)
                }
                function(data as List<Feed>)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The companion helpers only forward to the instance methods; the response callback calls
         * them with the presenter captured from the enclosing instance.
         */
        private fun handleResult(presenter: SearchContentPresenter, result: SearchFeedResponse) {
            if (PatchProxy.proxy(arrayOf(presenter, result), null as Any?, changeQuickRedirect, true, 12114).isSupported) {
                return
            }
            presenter.deliverResult(result)
        }

        private fun handleError(presenter: SearchContentPresenter, message: String?) {
            if (PatchProxy.proxy(arrayOf(presenter, message), null as Any?, changeQuickRedirect, true, 12113).isSupported) {
                return
            }
            presenter.deliverError(message)
        }

        private fun handlePage(presenter: SearchContentPresenter, page: Int, result: SearchFeedResponse) {
            if (PatchProxy.proxy(arrayOf(presenter, page, result), null as Any?, changeQuickRedirect, true, 12118).isSupported) {
                return
            }
            presenter.loadPage(page, result)
        }

    }

}
