/*
 * Shows collection search results for the current query as a paged list under a one-row header,
 * with pull-to-refresh, load-more, a progress widget and a help view kept in a ViewStub.
 * onCreateView wires things up in order: initUi builds a ConcatAdapter of HeadAdapter followed by
 * a ListAdapter whose controller receives result pages, initAction hooks refresh and load-more to
 * loadData, and initProgressbar finds the progress widget. Every load goes through
 * loadData(reset), which tags each request with sessionId and pageIndex so that only the callback
 * matching the newest request changes the list, the progress state or the page counter. Each
 * method first asks PatchProxy.proxy whether patchRedirect handles the call, and returns early if
 * it does.
 */
package com.garnomex.biz.search.ui.collection

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.track.SearchTrack
import com.garnomex.biz.search.ui.SearchNegativeLayout
import com.garnomex.biz.search.ui.SearchRequests
import com.garnomex.biz.search.ui.SearchTabPage
import com.garnomex.commonbiz.feedcore.collection.CollectionCardDelegate
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CollectionSearchResult
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.divider.BottomDividerDecoration
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.a.j as RefreshLayout
import java.util.UUID

/**
 * 展示搜索的合集Fragment
 */
class CollectionFragment : SearchTabPage() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    private lateinit var refreshLayout: SmartRefreshRecycleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var bcyProgress: BcyProgress
    /**
     * Stays null until the help view is first shown; until then hiding it does nothing.
     */
    private var negativeLayout: SearchNegativeLayout? = null
    private lateinit var rootView: View

    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    private var listAdapter: ListAdapter? = null
    private var listController: ListController? = null
    /**
     * Created with the fragment because initUi passes it into ListContext, and onVisibilityChanged
     * pauses and resumes it.
     */
    private var impressionManager: SimpleImpressionManager = SimpleImpressionManager()

    /**
     * Next page to request, starting at 1; it is raised only after an applied success, so it also
     * serves as part of the stale-response check.
     */
    private var pageIndex: Int = 1
    /**
     * Replaced by a random UUID on every reset load and copied to SearchTrack.requestId; a
     * callback holding an older id is ignored.
     */
    private var sessionId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, patchRedirect, false, 12069)
        if (proxy.isSupported) {
            return proxy.result as View?
        }
        // initUi must run before initAction, because initAction registers listeners on the
        // refreshLayout that initUi assigns.
        val rootView = inflater.inflate(R.layout.search_collection_fragment, container, false)
        initArgs()
        initUi(rootView)
        initAction()
        initProgressbar(rootView)
        return rootView
    }

    override fun loadData() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 12068).isSupported) {
            return
        }

        // The public entry point always starts a fresh search from page 1.
        loadData(true)
    }

    /**
     * 加载数据
     * @param reset true：从头开始加载 false：加载新数据
     */
    private fun loadData(reset: Boolean) {
        if (PatchProxy.proxy(arrayOf(reset), this, patchRedirect, false, 12076).isSupported) {
            return
        }
        // The help view is hidden before every load, so it only stays visible if a new response
        // asks for it again.
        updateNegativeView(false)
        // With an empty query no request is sent and the progress state is left as it is.
        if (TextUtils.isEmpty(query)) return
        if (reset) {
            pageIndex = 1
            sessionId = UUID.randomUUID().toString()
            SearchTrack.requestId = sessionId
        }
        // These values are captured per request. For example, if the user refreshes while page 3
        // is in flight, sessionId changes and pageIndex resets to 1, so the page-3 response no
        // longer matches and is dropped.
        val requestSessionId = sessionId
        val requestPageIndex = pageIndex
        SearchRequests.searchCollection2(query, pageIndex, sessionId, object : BCYDataCallback<CollectionSearchResult>() {
            override fun onDataResult(o: CollectionSearchResult?) {
                onResult(o as CollectionSearchResult?)
            }

            // The callback has its own redirect field, separate from the fragment's companion
            // field.
            var patchRedirect: ChangeQuickRedirect? = null

            private fun onResult(theResult: CollectionSearchResult?) {

                val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(theResult), this, patchRedirect, false, 12064)
                if (proxy.isSupported) {
                    return
                }
                // Results that arrive after the activity is gone or finishing are discarded before
                // any view is touched.
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                // Only the response to the latest request of the current search is applied.
                if (requestSessionId != sessionId || requestPageIndex != pageIndex) {
                    return
                }
                refreshLayout.k()

                // A help response shows the negative view, logs the result, and returns without
                // changing the list, the progress state or pageIndex.
                if (theResult?.showHelp == true) {
                    updateNegativeView(true)
                    SearchTrack.logSearchResult(null, query, "discuss", true, this@CollectionFragment)
                    return
                }

                // On the first page, no results means an EMPTY state. Otherwise the list is
                // replaced, so results from an earlier search are cleared.
                if (pageIndex == 1) {

                    if (CollectionUtils.nullOrEmpty(theResult?.results)) {
                        bcyProgress.state = ProgressState.EMPTY
                    } else {
                        listController?.replaceItems(theResult?.results)
                        refreshLayout.l()
                        bcyProgress.state = ProgressState.DONE
                    }

                } else if (CollectionUtils.nullOrEmpty(theResult?.results)) {

                    refreshLayout.d()

                } else {

                    listController?.addItems(theResult?.results)
                    refreshLayout.l()
                }

                // Reached only after an applied success: after pages 1 and 2 succeed, pageIndex is
                // 3. A failed page is therefore requested again with the same index on the next
                // load-more.
                pageIndex += 1
            }

            override fun onDataError(bcyError: BCYNetError?) {

                val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(bcyError), this, patchRedirect, false, 12065)
                if (proxy.isSupported) {
                    return
                }
                // The stale check comes after the superclass handler, so the superclass still sees
                // errors from superseded requests.
                super.onDataError(bcyError)
                if (requestSessionId != sessionId || requestPageIndex != pageIndex) {
                    return
                }
                SearchTrack.logSearchResult(null, query, "discuss", true, this@CollectionFragment)
                // A failed first page shows FAIL, whose retry listener restarts from page 1. A
                // failed later page keeps the loaded items and does not advance pageIndex.
                if (pageIndex == 1) {
                    bcyProgress.state = ProgressState.FAIL
                    refreshLayout.k()
                } else {
                    refreshLayout.d()
                }
            }
        })
    }

    override fun initUi(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview), this, patchRedirect, false, 12075).isSupported) {
            return
        }
        super.initUi(rootview)

        // When the fragment has no activity, this returns before any view field is assigned.
        val context = activity ?: return
        rootView = rootview
        refreshLayout = rootview.findViewById(R.id.search_collection_refresh_layout)
        recyclerView = refreshLayout.recycleView
        recyclerView.layoutManager = SafeLinearLayoutManager(context)
        val listContext = ListContext(context, this, impressionManager)
        val listData = ArrayList<Delegate<*, *>>()
        listData.add(CollectionCardDelegate("Search"))
        listAdapter = ListAdapter(listContext, listData)
        listController = listAdapter?.controller
        // The header always sits at adapter position 0, so ListAdapter items start at position 1.
        adapter = ConcatAdapter(HeadAdapter(), listAdapter)
        recyclerView.adapter = adapter
        val bottomDividerDecoration = BottomDividerDecoration(context)
        // Set to 1 to match the single header row at position 0.
        bottomDividerDecoration.startIndex = 1
        recyclerView.addItemDecoration(bottomDividerDecoration)
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 12066).isSupported) {
            return
        }
        super.initAction()
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
    }

    private fun onRefresh(layout: RefreshLayout) {

        if (PatchProxy.proxy(arrayOf(layout), this, patchRedirect, false, 12074).isSupported) {
            return
        }
        loadData(true)
    }

    private fun onLoadMore(layout: RefreshLayout) {

        if (PatchProxy.proxy(arrayOf(layout), this, patchRedirect, false, 12079).isSupported) {
            return
        }
        loadData(false)
    }

    override fun initProgressbar(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview), this, patchRedirect, false, 12070).isSupported) {
            return
        }
        super.initProgressbar(rootview)
        bcyProgress = rootview.findViewById(R.id.common_progress)
        bcyProgress.setRetryListener(View.OnClickListener { onProgressRetry(it) })
        bcyProgress.state = ProgressState.ING
    }

    private fun onProgressRetry(view: View) {

        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 12067).isSupported) {
            return
        }
        // Shows the loading state before restarting, because loadData itself does not set it.
        bcyProgress.state = ProgressState.ING
        pageIndex = 1
        loadData(true)
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        if (PatchProxy.proxy(arrayOf(visible, isFirstTimeVisible), this, patchRedirect, false, 12077).isSupported) {
            return
        }
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        // Impressions are counted only while this tab page is visible.
        if (visible) {
            impressionManager.resumeImpressions()
        } else {
            impressionManager.pauseImpressions()
        }
    }

    override fun load() {

        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 12078).isSupported) {
            return
        }
        // Shows the loading state, then restarts the search from page 1 with a new session.
        bcyProgress.state = ProgressState.ING
        pageIndex = 1
        loadData(true)
    }

    override fun setLoaded(isLoaded: Boolean) {

        if (PatchProxy.proxy(arrayOf(isLoaded), this, patchRedirect, false, 12073).isSupported) {
            return
        }
        super.setLoaded(isLoaded)
        // Marking the page as not loaded shows the loading state again; marking it loaded leaves
        // the state to the next result.
        if (!isLoaded) {
            bcyProgress.state = ProgressState.ING
        }
    }

    private fun updateNegativeView(isVisible: Boolean) {

        if (PatchProxy.proxy(arrayOf(isVisible), this, patchRedirect, false, 12071).isSupported) {
            return
        }
        if (!isVisible) {
            negativeLayout?.visibility = View.GONE
        } else {
            // The view is looked up first, then inflated from the stub only if it is not already
            // in the hierarchy, so the stub is inflated at most once.
            if (negativeLayout == null) {
                negativeLayout = rootView.findViewById(R.id.search_negative_content)
                if (negativeLayout == null) {
                    val viewStub = rootView.findViewById<ViewStub>(R.id.search_negative_stub)
                    // ViewStub.inflate needs the stub to have a ViewGroup parent, so the parent is
                    // checked before inflating.
                    if (viewStub.parent is ViewGroup) {
                        negativeLayout = viewStub.inflate() as SearchNegativeLayout
                    }
                }
            }
            negativeLayout?.visibility = View.VISIBLE
        }
    }
}
