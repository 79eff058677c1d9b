/*
 * Shows the groups the signed-in user follows in a paged list inside itemView. Groups are
 * requested from GroupV2Api 15 at a time by page number. Construction sets up the list and
 * listeners, then asks for page 1. Later pages come from the lambda registered on the refresh
 * layout, and reload goes back to page 1. The loading flag keeps one request in flight, and page
 * moves forward only after a non-empty answer. Results are added to HotGroupAdapter through
 * renderGroups.
 */
package com.garnomex.biz.user.follow.following

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.biz.main.group.hot.HotGroupAdapter
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api
import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener
import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.scwang.smartrefresh.layout.f.b

/**
 * 话题
 */
class GroupFollowHolder(val itemView: View, private val trackHandler: ITrackHandler?,
                        impressionManager: SimpleImpressionManager, private val enableFooter: Boolean = false) : PageSelectListener, ITrackHandler {
    private val refreshLayout: SmartRefreshRecycleView = itemView.findViewById<SmartRefreshRecycleView>(R.id.user_follow_page_refresh_layout).apply {
        c(false)
    }

    private val recyclerView = refreshLayout.recycleView
    private val progressView = itemView.findViewById<BcyProgress>(R.id.user_follow_page_progress).apply {
        state = ProgressState.ING
    }

    private val adapter = HotGroupAdapter(itemView.context, arrayListOf(), "follow_gask", this, impressionManager)

    private var loading = false
    /**
     * Next page number to request, starting at 1. On page 1 old teams are cleared before new ones
     * are added, and an empty answer shows the empty state.
     */
    private var page = 1
    /**
     * True only when getNewUserStructure returns 1. In that case progressView turns white and the
     * empty text uses the collect wording.
     */
    private val collectMode = if (NewUserStructureHolder.getNewUserStructure() == 1) true else false //收藏夹样式改版

    init {
        initViews()
        bindListeners()
        requestGroups()
    }

    private fun initViews() {
        recyclerView.layoutManager = SafeLinearLayoutManager(itemView.context)
        recyclerView.adapter = adapter
        if (enableFooter) {
            onPageSelected(itemView.context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height))
        }
        if(collectMode){
            progressView.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.D_White))
        }
    }

    private fun bindListeners() {
        // The lambda skips the call while loading is set, so only one request runs at a time.
        refreshLayout.a(b {
            if (loading) {
                return@b
            }
            requestGroups()
        })
        progressView.setRetryListener(View.OnClickListener {
            progressView.state = ProgressState.ING
            reload()
        }, false)
    }

    /**
     * Scrolls to the top and resets page to 1. Because loading is left as it is, the request is
     * skipped if one is already running.
     */
    fun reload() {
        recyclerView.layoutManager?.scrollToPosition(0)
        refreshLayout.s(false)
        page = 1
        requestGroups()
    }

    private fun requestGroups() {
        if (loading) {
            return
        }
        loading = true
        BCYCaller.call(BCYCaller.createService(GroupV2Api::class.java).getFocusedGroup(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().userSession.token)
                        .addParams("uid", SessionManager.getInstance().userSession.uid)
                        .addParams("p", page.toString())
                        .addParams("limit", "15")), object : BCYDataCallback<List<Team>>() {
            // An error on page 1 shows the empty state without setting its text. On any page, page
            // is left unchanged, so the next attempt asks for the same page.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                loading = false
                if (page == 1) {
                    progressView.state = ProgressState.EMPTY
                } else {
                    refreshLayout.u(false)
                }
                UserMonitor.monitorFollowGroup(error.status)
            }
            // For example, page 1 returns 15 teams, so the old teams are cleared, the 15 are added
            // and page becomes 2. If page 2 then comes back empty, page stays 2 and progressView
            // is set to done.
            override fun onDataResult(data: List<Team>) {
                loading = false
                if (!data.isEmpty()){
                    if (page==1) {
                        adapter.clearTeams()
                    }
                    renderGroups(data)
                    page++
                }else {
                    if (page==1) {
                        if(collectMode){
                            progressView.setEmptyText(itemView.context.getString(R.string.no_collect_question))
                        }else{
                            progressView.setEmptyText(itemView.context.getString(R.string.no_followed_question))
                        }
                        progressView.state = ProgressState.EMPTY
                        refreshLayout.a()
                    }else {
                        progressView.state = ProgressState.DONE
                        refreshLayout.a()
                        refreshLayout.d()
                    }
                }
                // Every successful answer is reported as 1, whether empty or not.
                UserMonitor.monitorFollowGroup(1)
            }
        })
    }

    /**
     * Appends to the teams already in the adapter; clearing for page 1 happens in the caller
     * before this runs.
     */
    private fun renderGroups(list: List<Team>) {
        adapter.addTeams(list)
        adapter.notifyDataSetChanged()
        refreshLayout.a()
        progressView.state = ProgressState.DONE
        refreshLayout.l()
    }

    /**
     * Events are not handled here. The chain continues to the trackHandler given to the
     * constructor.
     */
    override fun getNextHandler(): ITrackHandler? = trackHandler

    override fun handleTrackEvent(event: Event?) {}

    /**
     * Each call builds a new LoadFooter with this bottom padding, hands it to the refresh layout,
     * and passes the same padding to the adapter's showFooter.
     */
    override fun onPageSelected(paddingBottom: Int) {
        val loadFooter = LoadFooter(itemView.context)
        loadFooter.setPaddingBottom(paddingBottom)
        refreshLayout.a(loadFooter)
        adapter.showFooter(paddingBottom)
    }

    override fun setNextHandler(trackHandler: ITrackHandler?) {

    }
}
