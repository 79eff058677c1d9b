/*
 * Shows search results in a refreshable list. bindView inflates the layout, finds its views and
 * wires the retry, refresh and load-more listeners. After that, search stores the query on one
 * lazily built TagFilterFeedLoader and builds a new FeedCoreAdapter for it. Every load goes
 * through the FeedPager taken from that adapter and ends in onRequestFinished, which settles the
 * footer, the progress state and whether the list or the empty message shows. As an ITrackHandler,
 * the view adds the stored search values to events passed through it. Each method returns early
 * when PatchProxy.proxy reports the call as supported.
 */
package com.garnomex.biz.circle.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.search.filter.TagFilterFeedLoader
import com.garnomex.commonbiz.feedcore.adapter.FeedCoreAdapter
import com.garnomex.commonbiz.feedcore.adapter.FeedPager
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory
import com.garnomex.commonbiz.feedcore.stack.feed.CardFeedStack
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.UUID

/**
 * impressionManager may be null; it is only handed on to the ListContext of each adapter that
 * search creates.
 */
class SearchResultView(
    private val activity: BaseActivity,
    private val impressionManager: SimpleImpressionManager?
) : ITrackHandler {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var refreshLayout: SmartRefreshRecycleView? = null
    private var recyclerView: RecyclerView? = null
    private var progress: BcyProgress? = null
    private var resultContainer: RelativeLayout? = null
    /**
     * Both adapters are replaced on each search call. feedItemAdapter is the FeedPager taken from
     * feedAdapter and stays null until search has run, so retry, refresh and load-more do nothing
     * before then.
     */
    private var feedAdapter: FeedCoreAdapter? = null
    private var feedItemAdapter: FeedPager? = null
    private var errorView: TextView? = null

    /**
     * 每一次搜索操作独立的 searchId，用于数据分析
     */
    private var searchId: String? = null

    /**
     * Starts null and changes only through setNextHandler.
     */
    private var nextHandler: ITrackHandler? = null

    override fun getNextHandler(): ITrackHandler? = nextHandler

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    /**
     * Created on first access and then kept, so every search reuses one loader and overwrites its
     * fields.
     */
    private val viewModel: Lazy<TagFilterFeedLoader> = lazy {
        TagFilterFeedLoader()
    }

    /**
     * Returns the patched result when PatchProxy reports the call as supported, otherwise the
     * lazily created loader.
     */
    private fun getViewModel(): TagFilterFeedLoader {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3244)
        if (result.isSupported) {
            return (result.result as TagFilterFeedLoader)
        }
        return viewModel.value
    }

    fun bindView(context: Context, parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf<Any>(context, parent), this, changeQuickRedirect, false, 3246).isSupported) {
            return
        }

        // attachToRoot is true, so the inflated views become children of parent and initViews can
        // find them by id on parent.
        LayoutInflater.from(context).inflate(R.layout.circle_layout_result_search, parent, true)

        initViews(parent)
        // Must follow initViews, because both setup methods work on the views it looked up; a view
        // whose id is missing stays null and its safe calls are skipped.
        setupProgress()
        setupRefreshListeners()
    }

    private fun initViews(parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf<Any>(parent), this, changeQuickRedirect, false, 3239).isSupported) {
            return
        }

        refreshLayout = parent.findViewById(R.id.circle_search_result_view)
        refreshLayout?.setRefreshHeader(RefreshHeaderView(activity))
        progress = parent.findViewById(R.id.common_progress)
        errorView = parent.findViewById(R.id.tv_circle_search_error)
        resultContainer = parent.findViewById(R.id.circle_search_result_container)
        // The list is the RecyclerView inside the refresh layout, so the adapter and layout
        // manager set on it drive the pull-to-refresh list.
        recyclerView = refreshLayout?.refreshableView
        recyclerView?.layoutManager = SafeLinearLayoutManager(activity)

    }

    private fun setupProgress() {

        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3247).isSupported) {
            return
        }

        // Retry shows the loading state and reruns a full refresh from the start, not a load-more.
        progress?.setRetryListener(View.OnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 3243).isSupported) {
                return@OnClickListener
            }
            progress?.state = ProgressState.ING
            updateLoadingState(false)
        })

        progress?.setEmptyText(App.context().getString(R.string.load_no_data), App.context().getString(R.string.click_retry))

        // The view stays in loading state until the first request finishes.
        progress?.state = ProgressState.ING
    }

    /**
     * 根据条件进行搜索
     *
     * @param keyword         搜索关键字
     * @param excludeKeyword  排除的关键字
     * @param contentType     内容类型，不在 1~3 之间时按 0 处理
     * @param searchType      搜索类型
     */
    fun search(keyword: String?, excludeKeyword: String?, contentType: Int?, searchType: String) {

        if (PatchProxy.proxy(arrayOf<Any?>(keyword, excludeKeyword, contentType, searchType), this, changeQuickRedirect, false, 3250).isSupported) {
            return
        }

        /**
         * 生成当前搜索动作独立的 searchId，用于数据分析
         */
        searchId = UUID.randomUUID().toString()

        getViewModel().keyword = keyword
        getViewModel().excludeKeyword = excludeKeyword

        // Only 1, 2 or 3 pass through; null or any other value, such as 5 or 0, becomes 0.
        getViewModel().searchType =
            if (contentType != null && contentType in 1..3) contentType else 0

        // The new searchId goes into sortKey and searchType goes into orderKey; handleTrackEvent
        // reads them back from these fields.
        getViewModel().sortKey = searchId

        getViewModel().orderKey = searchType


        // A new adapter is built for every search, so earlier results go away with the old adapter
        // instead of being cleared in place.
        feedAdapter = FeedCoreAdapter(
            getViewModel(), ListContext(activity, this, impressionManager),
            FeedDelegateFactory.stackDelegates(CardFeedStack(), true)
        )
        feedItemAdapter = feedAdapter?.getProxyController()

        recyclerView?.adapter = feedAdapter

        progress?.state = ProgressState.ING
        // false selects refresh, so the first page loads.
        updateLoadingState(false)

        // Logged through this handler, so handleTrackEvent adds the search parameters to the
        // event.
        EventLogger.log(this, Event.create("search_result"))
    }

    private fun updateLoadingState(loadMore: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (loadMore) 1 else 0).toByte()), this, changeQuickRedirect, false, 3249).isSupported) {
            return
        }

        // Both paths report back to onRequestFinished. The container is made visible at once,
        // before the request completes.
        if (loadMore) {
            feedItemAdapter?.appendMore { success, count -> onRequestFinished(success, count) }
        } else {
            feedItemAdapter?.refresh { success, count -> onRequestFinished(success, count) }
        }
        resultContainer?.visibility = View.VISIBLE
    }

    private fun onRequestFinished(state: Boolean, count: Int) {
        if (PatchProxy.proxy(arrayOf<Any>((if (state) 1 else 0).toByte(), count), this, changeQuickRedirect, false, 3245).isSupported) {
            return
        }
        // Load-more is finished on every outcome, while the refresh is finished only on success.
        refreshLayout?.finishLoadMore()
        // With nothing loaded, as after a failed first search, the progress view switches to FAIL
        // and offers retry. With items already shown, load-more stays enabled, and the list and
        // progress state are left unchanged.
        if (!state) {
            if (feedItemAdapter?.adapterItemCount == 0) {
                progress?.state = ProgressState.FAIL
            } else {
                refreshLayout?.setNoMoreData(false)
            }
            return
        } else {
            // A success with count 0 ends the refresh and marks no more data, so load-more stops;
            // any positive count keeps load-more open.
            if (count == 0) {
                refreshLayout?.finishRefreshWithNoMoreData()
            } else {
                refreshLayout?.finishRefresh()
                refreshLayout?.setNoMoreData(false)
            }
        }
        // This check uses the total item count, not this request's count. A load-more that returns
        // 0 after 20 items keeps the list visible, while an empty first search hides the list and
        // shows the empty message.
        if (feedItemAdapter?.adapterItemCount == 0) {
            errorView?.visibility = View.VISIBLE
            errorView?.text = App.context().getString(R.string.circle_search_empty)
            refreshLayout?.visibility = View.GONE
        } else {
            refreshLayout?.visibility = View.VISIBLE
            errorView?.visibility = View.GONE
        }
        // Reached only on success; failures have already returned.
        progress?.state = ProgressState.DONE
    }

    /**
     * 初始化刷新和加载更多的监听器
     */
    private fun setupRefreshListeners() {

        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3240).isSupported) {
            return
        }

        // Pull-to-refresh calls the pager directly and, unlike retry, leaves the progress state as
        // it is.
        refreshLayout?.setOnRefreshListener {

            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 3242).isSupported) {
                return@setOnRefreshListener
            }
            feedItemAdapter?.refresh { success, count -> onRequestFinished(success, count) }
        }
        // Load-more appends the next page through updateLoadingState(true).
        refreshLayout?.setOnLoadMoreListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 3251).isSupported) {
                return@setOnLoadMoreListener
            }
            updateLoadingState(true)
        }
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 3248).isSupported) {
            return
        }
        // Adds the values to the event in place and skips a null event. The values are those the
        // last search stored, or null before any search.
        event
            ?.addParams("search_type", getViewModel().orderKey)
            ?.addParams("search_id", getViewModel().sortKey)
            ?.addParams("key_words", getViewModel().excludeKeyword)
    }
}
