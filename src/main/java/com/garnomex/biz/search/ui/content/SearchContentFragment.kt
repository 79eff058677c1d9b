/*
 * Shows the all-results search tab: a RecyclerView filled page by page through
 * SearchContentPresenter, with a progress view, an empty view and a lazily inflated negative
 * layout. onCreateView sets up the progress view first. initUi then builds the ListAdapter, hands
 * it to the presenter and picks a staggered or linear layout from an experiment flag. Requests go
 * through initData with pageIndex. The presenter answers through showResult, showError or
 * appendResult, which update the list via listController. When pageIndex is 1 the list is
 * replaced; any higher value appends.
 */
package com.garnomex.biz.search.ui.content

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garnomex.biz.search.R
import com.garnomex.biz.search.track.SearchTrack
import com.garnomex.biz.search.ui.SearchNegativeLayout
import com.garnomex.biz.search.ui.SearchTabPage
import com.garnomex.biz.search.ui.content.circle.CollectionSearchDelegate
import com.garnomex.biz.search.ui.content.circle.RelatedContentDelegate
import com.garnomex.biz.search.ui.content.circle.SearchCircleGroupBlock
import com.garnomex.biz.search.ui.content.circle.SearchUserCardBlock
import com.garnomex.biz.search.ui.content.circle.hashtagViewType
import com.garnomex.biz.search.ui.content.circle.UserListFeedBlock
import com.garnomex.biz.search.ui.content.circle.userViewType
import com.garnomex.commonbiz.feedcore.FeedEventSubscriber
import com.garnomex.commonbiz.feedcore.constraint.FeedConstraintInterceptor
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.feedcore.delegates.LogDelegateFactory
import com.garnomex.commonbiz.feedcore.collection.CollectionCardDelegate
import com.garnomex.commonbiz.feedcore.view.StaggeredSpacingDecoration
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.search.SearchTabType
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.list.action.Action
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.scwang.smartrefresh.layout.a.j as RefreshLayout

import org.greenrobot.eventbus.EventBus

class SearchContentFragment : SearchTabPage(), ResultListener<SearchFeedResponse> {
    private var rootView: View? = null
    private var progressView: BcyProgress? = null
    //recycle
    private var refreshView: SmartRefreshRecycleView? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    //impression
    private var impressionManager: SimpleImpressionManager? = null
    //listcontroller
    private var listController: ListController? = null
    private var listAdapter: ListAdapter? = null
    /**
     * The presenter gets this fragment as its result view now and receives the adapter later, in
     * initUi.
     */
    private val presenter = SearchContentPresenter(this)

    // A missing flag value also enables the staggered layout
    private val isWaterfallMode: Boolean = ExperimentFlags.getSearchResultStaggered(true) != 0
    /**
     * 1-based page to request next. loadData, load, onProgressRetry and the pull-to-refresh
     * handler reset it to 1, and every showResult increments it.
     */
    var pageIndex = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.search_content_fragment, container, false)
        // The progress view is put into loading state before the list exists, so the spinner stays
        // until the first result or error arrives.
        initProgressbar(contentView)
        initUi(contentView)
        initAction()
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        listAdapter?.onDestroy()
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        // Before initUi has created the manager there is nothing to pause or resume. Afterwards,
        // impressions are counted only while the tab is visible.
        val manager = this.impressionManager ?: return
        if (visible) {
            manager.resumeImpressions()
        } else {
            manager.pauseImpressions()
        }
    }

    override fun loadData() {
        pageIndex = 1
        initData()
    }

    override fun initData() {
        super.initData()
        // A null or empty query sends no request. The `?: ""` below only satisfies the non-null
        // parameter after this check.
        if (TextUtils.isEmpty(query)) return
        presenter.requestPage(query ?: "", pageIndex, "", tab?.tabType)
    }

    override fun initUi(rootview: View) {
        rootView = rootview
        refreshView = rootview.findViewById(R.id.search_refresh_lv)
        recyclerView = refreshView!!.refreshableView
        emptyView = rootview.findViewById(R.id.discover_search_nodata_layout)
        impressionManager = SimpleImpressionManager()
        val listContext = ListContext(context, this, impressionManager)
        val delegates = arrayListOf<Delegate<*, *>>()
        // Waterfall mode uses the logging delegates tagged with search position parameters, and
        // the plain feed delegates are used otherwise. The search-specific blocks below are added
        // in both cases.
        if (isWaterfallMode) {
            val logParams = LogParams().put("position", "channel_feed_card")
                    .put("current_page", "search")
                    .put("segment", tab?.name)

            delegates += LogDelegateFactory.delegates(logParams, false)
        } else {
            delegates += FeedDelegateFactory.delegates(false)
        }

        delegates += SearchCircleGroupBlock
        delegates += UserListFeedBlock
        delegates += SearchUserCardBlock
        delegates += CollectionSearchDelegate
        delegates += CollectionCardDelegate("Search")
        delegates += RelatedContentDelegate()

        // The adapter has to exist before presenter.setListAdapter and before listController is
        // read from it further down. onCreate runs only after the interceptor and event proxy are
        // attached.
        listAdapter = ListAdapter(listContext, delegates).apply {
            addInterceptor(FeedConstraintInterceptor())
            setEventBusProxy(FeedEventSubscriber())
            onCreate()
            setActionConsumer(::onAdapterAction)
        }

        presenter.setListAdapter(listAdapter!!)

        // Two vertical columns with 8/8 spacing in waterfall mode, a single linear column
        // otherwise.
        if (isWaterfallMode) {
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView?.addItemDecoration(StaggeredSpacingDecoration(8, 8))
        } else {
            recyclerView?.layoutManager = SafeLinearLayoutManager(context)
        }

        recyclerView?.addItemDecoration(TopDividerDecoration())
        recyclerView!!.adapter = listAdapter

        // CardDividerDecoration needs a Context, so while no activity is attached, collection
        // cards get no divider.
        activity?.let {
            recyclerView!!.addItemDecoration(CardDividerDecoration(it))
        }


        // The load-more gesture calls onRefresh, which requests pageIndex as it stands, that is,
        // the page after the last one shown.
        refreshView?.setOnLoadMoreListener(::onRefresh)

        this.listController = listAdapter!!.controller
        // Pull-to-refresh calls onLoadMore, which resets pageIndex to 1 so that the response
        // replaces the whole list.
        refreshView!!.setOnRefreshListener(::onLoadMore)
    }

    override fun initProgressbar(rootview: View) {
        progressView = rootview.findViewById(R.id.common_progress)
        progressView?.let {
            it.setRetryListener(::onProgressRetry)
            it.state = ProgressState.ING
        }
    }

    override fun setLoaded(loaded: Boolean) {
        super.setLoaded(loaded)
        // Marking the page as not loaded puts the spinner back.
        if (!loaded) {
            progressView?.state = ProgressState.ING
        }
    }

    /**
     * Unlike loadData, this also shows the spinner and scrolls to the top before requesting page
     * 1.
     */
    override fun load() {
        pageIndex = 1
        progressView?.state = ProgressState.ING
        recyclerView?.scrollToPosition(0)
        initData()
    }

    override fun bindData(data: SearchFeedResponse) {
        data.getResults()?.forEach {
            listController?.removeItem(it)
        }
    }

    override fun showError(message: String?) {
        setNegativeLayoutVisible(false)
        SearchTrack.logSearchResult(null, query, "all", true, this)
        // A failure on the first page switches the progress view to FAIL, whose retry calls
        // onProgressRetry. On later pages only the load-more footer is closed as failed, and the
        // loaded items stay. Either way, the search is logged as empty.
        if (pageIndex == 1) {
            progressView?.state = ProgressState.FAIL
        } else {
            refreshView?.finishLoadMore(false)
        }
    }

    override fun showResult(result: SearchFeedResponse) {
        // Ranks are set before the feeds reach the list, so each feed carries its absolute
        // position.
        assignRank(result)
        setNegativeLayoutVisible(false)
        progressView?.state = ProgressState.DONE
        if (pageIndex == 1) {
            refreshView?.finishRefresh()
            val feeds = ArrayList(result.getResults() ?: emptyList())
            if (isWaterfallMode) {
                result.getResults()?.let {
                    // Example: types [user, item, item] give index 1, so a local_related_content
                    // feed is inserted ahead of the first item. If the first feed is already an
                    // item (0) or none is (-1), nothing is inserted.
                    val indexFirstItem = it.indexOfFirst { it.tl_type == "item" }
                    if (indexFirstItem > 0) {
                        val feed = Feed()
                        feed.tl_type = "local_related_content"
                        feeds.add(indexFirstItem, feed)
                    }
                }
            }
            listController?.replaceItems(feeds)
            // Only the first page decides whether the empty view shows, and later pages never
            // change it.
            if (feeds.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
        } else {
            refreshView?.finishLoadMore()
            listController?.addItems(result.getResults())
        }
        // A non-null empty page stops further load-more, while a null list does not.
        if (result.getResults() != null && result.getResults().isEmpty()) refreshView?.setNoMoreData(true)

        SearchTrack.logSearchResult(result.getRequestID(), query, "all", result.getResults().isNullOrEmpty(), this)

        // This also advances after an empty page, so the next load-more asks for the following
        // page.
        pageIndex++
    }

    override fun appendResult(result: SearchFeedResponse) {
        // Shows the negative layout and logs the search as having no results, without touching the
        // list or the progress view.
        setNegativeLayoutVisible(true)
        SearchTrack.logSearchResult(result.getRequestID(), query, "all", true, this)
    }

    private var negativeLayout: SearchNegativeLayout? = null
    private var negativeStub: ViewStub? = null

    /**
     * Hiding never inflates anything. Showing first looks up an already inflated layout by id,
     * then inflates the stub only while it still has a ViewGroup parent, since a ViewStub leaves
     * its parent once inflated.
     */
    private fun setNegativeLayoutVisible(isVisible: Boolean) {
        if (!isVisible) {
            if (negativeLayout != null) negativeLayout?.visibility = View.GONE
            return
        }
        if (negativeLayout == null) {
            negativeLayout = rootView?.findViewById(R.id.search_negative_content)
            if (negativeLayout == null) {
                negativeStub = rootView?.findViewById(R.id.search_negative_stub)
                if (negativeStub?.parent is ViewGroup) {
                    negativeLayout = negativeStub?.inflate() as SearchNegativeLayout
                }
            }
        }
        negativeLayout?.visibility = View.VISIBLE
    }

    private fun assignRank(result: SearchFeedResponse) {
        // Example: page 1 ranks start at 0. If the controller already holds 20 items, the next
        // page's feeds get ranks 20, 21 and so on.
        val itemCount = if (pageIndex == 1) 0 else listController?.itemCount ?: 0
        result.getResults()?.forEachIndexed { index, feed ->
            feed.extLogParams = LogParams().put("rank", index + itemCount)
        }
    }

    private fun onRefresh(layout: RefreshLayout) {
        initData()
    }

    private fun onLoadMore(layout: RefreshLayout) {
        pageIndex = 1
        initData()
    }

    /**
     * Retrying from the failed progress view restarts at page 1 with the spinner on.
     */
    private fun onProgressRetry(v: View?) {
        pageIndex = 1
        progressView?.state = ProgressState.ING
        initData()
    }

    companion object {
        @JvmStatic
        private fun onAdapterAction(holder: ListViewHolder<*>, action: Action): Boolean {
            // The user and hashtag view types post a SearchTabType event naming the user or circle
            // tab and return true. Any other action type returns false.
            return when (action.type) {
                userViewType -> {
                    EventBus.getDefault().post(SearchTabType("user"))
                    true
                }
                hashtagViewType -> {
                    EventBus.getDefault().post(SearchTabType("circle"))
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
