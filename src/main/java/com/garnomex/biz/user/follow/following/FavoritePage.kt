/*
 * Shows the signed-in user's favorite feeds as a three-column grid that loads page by page.
 * Construction configures the list, wires the load-more and retry listeners, and requests the
 * first page at once. Each response goes through bindFeeds, which replaces or appends items,
 * updates the progress overlay and stores the since cursor for the next request. The loading and
 * noMore flags allow only one request in flight and stop requests after an empty page, and refresh
 * clears the cursor and noMore to start over. Track events are not handled here but are forwarded
 * to the handler given at construction.
 */
package com.garnomex.biz.user.follow.following

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.GridSpacingDecoration
import com.garnomex.biz.user.detail.feed.UserFeedAdapter
import com.garnomex.biz.user.UserMonitor
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class FavoritePage(
    val itemView: View,
    private val trackHandler: ITrackHandler?,
    impressionManager: SimpleImpressionManager,
    private val enableFooter: Boolean = false
) : PageSelectListener, ITrackHandler {

    private val refreshLayout: SmartRefreshRecycleView =
        itemView.findViewById(R.id.user_follow_page_refresh_layout)
    private val recyclerView: RecyclerView = refreshLayout.recycleView
    private val progressView: BcyProgress = itemView.findViewById(R.id.user_follow_page_progress)

    /**
     * Set when a request starts and cleared only in bindFeeds or showLoadError. Every response
     * path goes through one of the two, so paging can continue.
     */
    private var loading = false

    /**
     * Set once a page comes back empty. The load-more listener then ignores triggers until refresh
     * clears it.
     */
    private var noMore = false

    private val adapter: UserFeedAdapter

    /**
     * Paging cursor sent as since. An empty value marks the first page, and bindFeeds uses that to
     * choose between reset and append.
     */
    private var sinceValue: String = ""

    init {
        this.refreshLayout.c(false)
        this.progressView.background = ColorDrawable(
            ContextCompat.getColor(
                this.progressView.context,
                R.color.D_White
            )
        )
        // The overlay starts in its loading state because the first request is fired at the end of
        // init.
        this.progressView.state = ProgressState.ING
        this.adapter = UserFeedAdapter(false, impressionManager)
        trackHandler?.let { adapter.nextHandler = it }
        setupRecyclerView()

        setupListeners()
        requestFavorites()
    }

    private fun setupRecyclerView() {
        val context = itemView.context
        val layoutManager = SafeGridLayoutManager(context, COLUMN_COUNT)
        // Empty-view items span all three columns so the placeholder fills the row, and every
        // other item takes a single cell.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == UserFeedAdapter.emptyViewType) {
                    COLUMN_COUNT
                } else {
                    1
                }
            }

        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingDecoration(itemView.context))
        recyclerView.adapter = adapter

        // With the footer enabled, the bottom navigation height is passed to onPageSelected and
        // used there as footer padding.
        if (enableFooter) {
            onPageSelected(itemView.context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height))
        }
    }

    private fun setupListeners() {
        refreshLayout.a(com.scwang.smartrefresh.layout.f.b {
            // Ignores the load-more trigger while a request is in flight or after the last page
            // has arrived.
            if (loading || noMore) {
                return@b
            }
            requestFavorites()
        })

        progressView.setRetryListener({
            progressView.state = ProgressState.ING
            refresh()
        }, false)
    }

    /**
     * Scrolls to the top and resets the cursor and noMore before requesting. If a request is still
     * loading, requestFavorites returns at once and the reset cursor waits for the next call.
     */
    fun refresh() {
        recyclerView.layoutManager?.scrollToPosition(0)
        refreshLayout.s(false)
        noMore = false
        sinceValue = ""

        requestFavorites()
    }

    private fun requestFavorites() {
        if (loading) {
            return
        }
        loading = true

        val request = FeedRequest().apply {
            token = SessionManager.getInstance().getUserSession().getToken()
            gridType = "grid"
            since = sinceValue
            size = PAGE_SIZE
        }
        BCYCaller.call(
            BCYCaller.getService(ItemApi::class.java)!!.getUserFavorList(request),
            object : BCYDataCallback<List<Feed>>() {
                override fun onDataResult(data: List<Feed>?) {
                    onFeeds(data)
                }

                fun onFeeds(feedList: List<Feed>?) {
                    // A null data result is reported to the monitor with status 0 and handled like
                    // a network error, so the overlay switches to its retry state.
                    if (feedList != null) {
                        CMC.getService<IFeedService>(IFeedService::class.java).monitorFeedShow(
                            "my_favorite",
                            1,
                            null
                        )
                        bindFeeds(feedList)
                    } else {
                        CMC.getService<IFeedService>(IFeedService::class.java).monitorFeedShow(
                            "my_favorite",
                            0,
                            "null"
                        )
                        showLoadError()
                        UserMonitor.reportUserCollectItemResult(1)
                    }
                }

                // Reports the server status to both the feed monitor and UserMonitor, then shows
                // the failure overlay.
                override fun onDataError(error: BCYNetError) {
                    super.onDataError(error)
                    CMC.getService<IFeedService>(IFeedService::class.java).monitorFeedShow(
                        "my_favorite",
                        error.status,
                        error.toString()
                    )
                    showLoadError()
                    UserMonitor.reportUserCollectItemResult(error.status)
                }
            }
        )
    }

    private fun bindFeeds(feeds: List<Feed>) {
        // An empty page marks the end of the list.
        if (feeds.isEmpty()) {
            noMore = true
            refreshLayout.d()
        } else {
            refreshLayout.l()
        }

        // The next cursor is computed before sinceValue changes because the reset-or-append choice
        // and the empty-state check below both read the old value.
        val nextSince = getLastSince(feeds)

        // An empty cursor means this is the first page, so the items replace the current list.
        // Later pages are appended.
        if (TextUtils2.notNullEqual(sinceValue, "")) {
            adapter.resetFeeds(feeds)
        } else {
            adapter.appendFeeds(feeds)
        }

        // The empty state appears only when the first page itself is empty. An empty later page
        // keeps the existing items and shows DONE.
        if (TextUtils2.notNullEqual(sinceValue, "")) {
            if (noMore) {
                progressView.setEmptyText(itemView.context.getString(R.string.no_collection_item))
                progressView.state = ProgressState.EMPTY
            } else {
                progressView.state = ProgressState.DONE
            }
        } else {
            progressView.state = ProgressState.DONE
        }

        // Example: a first page of 15 feeds stores the last feed's since. An empty page stores
        // "0", which is not empty, so any later response before refresh would be appended.
        sinceValue = nextSince
        loading = false
    }

    /**
     * Clears loading so that retry or load-more can issue a new request.
     */
    private fun showLoadError() {
        loading = false
        refreshLayout.a()
        progressView.state = ProgressState.FAIL
    }

    private fun getLastSince(feeds: List<Feed>): String {
        return if (feeds.isNotEmpty()) feeds.last().since else "0"
    }

    /**
     * tabType is used here as a pixel size: it becomes the footer's bottom padding and is passed
     * to the adapter's empty view.
     */
    override fun onPageSelected(tabType: Int) {
        val footer = LoadFooter(itemView.context)
        footer.setPaddingBottom(tabType)
        refreshLayout.a(footer)
        adapter.showEmpty(tabType)
    }

    /**
     * Events continue to the handler given at construction. setNextHandler ignores changes, so
     * that handler stays fixed.
     */
    override fun getNextHandler(): ITrackHandler? {
        return this.trackHandler
    }

    override fun handleTrackEvent(event: Event?) {
        // do nothing
    }

    override fun setNextHandler(trackHandler: ITrackHandler?) {
        // do nothing
    }

    companion object {
        private const val COLUMN_COUNT = 3
        private const val PAGE_SIZE = "15"
    }
}
