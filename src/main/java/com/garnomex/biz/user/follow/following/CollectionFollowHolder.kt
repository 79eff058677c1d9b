/*
 * Shows the followed collections of the signed-in user in a paged list inside itemView. Items are
 * fetched from CollectionApi 15 at a time with a since cursor. Construction sets up the list and
 * listeners, then asks for the first page. Later pages come from the lambda registered on the
 * refresh layout, and reload starts again from cursor "0". The shared fields loading, since and
 * requestGeneration keep one request in flight and let reload drop answers from older requests.
 */
package com.garnomex.biz.user.follow.following

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener
import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.pager.CollectionAdapter
import com.garnomex.biz.user.UserMonitor
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.impression.ImpressionManager
import com.scwang.smartrefresh.layout.f.b

/**
 * 合集tab
 */
class CollectionFollowHolder(val itemView: View, private val trackHandler: ITrackHandler?, impressionManager: SimpleImpressionManager,
                             private val enableFooter: Boolean = false) : PageSelectListener, ITrackHandler {
    private val refreshLayout: SmartRefreshRecycleView = itemView.findViewById<SmartRefreshRecycleView>(R.id.user_follow_page_refresh_layout).apply {
        c(false)
    }

    private val recyclerView = refreshLayout.recycleView
    private val progressView = itemView.findViewById<BcyProgress>(R.id.user_follow_page_progress).apply {
        state = ProgressState.ING
    }

    /**
     * The cast throws ClassCastException if impressionManager is not an ImpressionManager. The
     * same trackHandler also becomes the adapter's nextHandler.
     */
    private val adapter = CollectionAdapter(itemView.context, arrayListOf(), impressionManager as ImpressionManager<*>, trackHandler).apply {
        nextHandler = trackHandler
    }

    /**
     * Set from the moment a request is sent until its answer is handled, and requestCollections
     * returns early while it is set.
     */
    private var loading = false
    /**
     * Cursor sent as since. The value "0" marks the first page, which renderCollections uses to
     * choose between replacing the list and showing the empty state.
     */
    private var since = "0"
    /**
     * Bumped by reload. Each request keeps the value it was sent with, and its callbacks ignore
     * the answer once the two differ.
     */
    private var requestGeneration = 0
    /**
     * True only when getNewUserStructure returns 1. In that case progressView gets a white
     * background and the empty text uses the collect wording.
     */
    private val collectMode = if (NewUserStructureHolder.getNewUserStructure() == 1) true else false //收藏夹样式改版

    init {
        initViews()
        bindListeners()
        requestCollections()
    }

    private fun initViews() {
        recyclerView.layoutManager = SafeLinearLayoutManager(itemView.context)
        recyclerView.adapter = adapter
        // When the footer is enabled, the bottom navigation height is used as the footer and
        // empty-view padding.
        if (enableFooter) {
            onPageSelected(itemView.context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height))
        }
        if(collectMode){
            progressView.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.D_White))
        }
    }

    private fun bindListeners() {
        // The lambda does nothing while a request is running, so repeated triggers cannot start
        // overlapping requests.
        refreshLayout.a(b {
            if (loading) {
                return@b
            }
            requestCollections()
        })
        progressView.setRetryListener(View.OnClickListener {
            progressView.state = ProgressState.ING
            reload()
        }, false)
    }

    /**
     * Clearing loading lets a new request go out even while an older one is pending. For example,
     * if a generation 0 request is still open, reload makes the generation 1 and sends a new
     * request, and the old callbacks then return early.
     */
    public fun reload() {
        recyclerView.layoutManager?.scrollToPosition(0)
        refreshLayout.s(false)
        since = "0"
        requestGeneration++
        loading = false
        requestCollections()
    }

    private fun requestCollections() {
        if (loading) {
            return
        }
        loading = true
        val generation = requestGeneration
        val service = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("since", since)
                .addParams("limit", 15)
        BCYCaller.call(service.getFollowCollectionList(request), object : BCYDataCallback<CollectionList>() {
            override fun onDataError(error: BCYNetError?) {
                if (generation != requestGeneration) {
                    return
                }
                super.onDataError(error)
                loading = false
                // Any failure, on the first page or a later one, shows the failed state, and its
                // retry listener calls reload. A null error is reported to the monitor as status
                // 0.
                progressView.state = ProgressState.FAIL
                UserMonitor.monitorFollowCollection(error?.status ?: 0)
            }

            override fun onDataResult(data: CollectionList?) {
                if (generation != requestGeneration) {
                    return
                }
                renderCollections(data?.list)
                UserMonitor.monitorFollowCollection(1)
            }
        })
    }

    /**
     * On the first page an empty result shows the empty text chosen by collectMode, while a
     * non-empty result clears the old items before appending. The cursor moves to the last item's
     * since, or back to "0" if that is null.
     */
    private fun renderCollections(list: MutableList<CollectInfo>?) {
        loading = false
        if (since == "0") {
            if (CollectionUtils.nullOrEmpty(list)) {
                if (collectMode) {
                    progressView.setEmptyText(itemView.context.getString(R.string.no_collect_collection))
                } else {
                    progressView.setEmptyText(itemView.context.getString(R.string.no_followed_collection))
                }
                progressView.state = ProgressState.EMPTY
            } else {
                adapter.clearData()
                progressView.state = ProgressState.DONE
            }
        }
        if (CollectionUtils.nullOrEmpty(list)) {
            refreshLayout.d()
        } else {
            refreshLayout.l()
        }

        if (CollectionUtils.notEmpty(list)) {
            adapter.appendData(list!!)
            adapter.notifyDataSetChanged()
            since = list.last().since ?: "0"
        }
    }

    /**
     * Events are not handled here. The chain continues to the trackHandler given to the
     * constructor.
     */
    override fun getNextHandler(): ITrackHandler? = trackHandler

    override fun handleTrackEvent(event: Event?) {}

    /**
     * Each call builds a new LoadFooter with this bottom padding, hands it to the refresh layout,
     * and passes the same padding to the adapter's showEmpty.
     */
    override fun onPageSelected(paddingBottom: Int) {
        val loadFooter = LoadFooter(itemView.context)
        loadFooter.setPaddingBottom(paddingBottom)
        refreshLayout.a(loadFooter)
        adapter.showEmpty(paddingBottom)
    }

    override fun setNextHandler(trackHandler: ITrackHandler?) {

    }
}
