/*
 * Shows a ranking list of circles, with an optional row of subtype tabs, and logs visit and
 * stay-time events for it. Setup runs in onCreateView; refreshes go through initData and
 * presenter.loadTypes, which answers through showStatusList or showStatusError. Paging goes
 * through loadMore and presenter.loadRank, which answers through showRankList or showRankError.
 * The request, the stay report and the page info all use the same subtype key,
 * typeSets[selectedIndex]. The loading flag, the page counter and the single footer object are
 * shared between these paths and must be reset in each callback.
 */
package com.garnomex.biz.circle.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.rank.adapter.CircleRankDelegate
import com.garnomex.biz.circle.rank.presenter.RankPresenter
import com.garnomex.commonbiz.feedcore.footer.FeedFooterState
import com.garnomex.commonbiz.feedcore.footer.FooterRetryDelegate
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.TypeSet
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * Implements CircleRankView so that the RankPresenter created in initArgs can call back into the
 * show methods.
 */
class CircleRankFragment : BaseFragment(), CircleRankView {
    private lateinit var circleRecycler: RecyclerView
    private lateinit var progress: BcyProgress
    private lateinit var refreshView: SmartRefreshRecycleView
    private lateinit var subTypeLayout: LinearLayout
    /**
     * Null when the argument is missing or is not an ArrayList, and then no tabs are shown.
     */
    private var typeSets: ArrayList<TypeSet>? = null
    /**
     * Index into typeSets of the highlighted tab. It is written only by highlightSubType.
     */
    private var selectedIndex = 0
    private var rankName = ""
    private var rankType = ""
    private var rankSubType = ""
    private lateinit var presenter: RankPresenter
    private var listController: ListController? = null
    private var loading = false
    private val footer = FeedFooterState()
    private var page = 1
    /**
     * Set for reloads the user starts (retry, pull to refresh, tapping the selected tab) so that
     * showStatusList skips both chart events. It is cleared in each status callback.
     */
    private var userRefreshed = false
    private var currentSubType: String? = ""
    /**
     * Start of the current stay period in milliseconds. Zero means no period is open.
     */
    private var visibleStartTime = 0L
    private val impressionManager = SimpleImpressionManager()

    /**
     * initArgs must run before initUi, because the tabs read typeSets and rankSubType. The
     * presenter and the adapter are created before initData issues the first request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_circle_rank, null)
        initArgs()
        initProgressbar(view)
        initUi(view)
        initAction()
        initData()
        return view
    }

    override fun initArgs() {
        rankType = arguments?.getString(KEY_RANK_TYPE).orEmpty()
        rankName = arguments?.getString(KEY_RANK_NAME).orEmpty()
        rankSubType = arguments?.getString(KEY_RANK_SUB_TYPE).orEmpty()
        // The cast to the element type is unchecked, so only the outer ArrayList type is verified
        // here.
        typeSets = arguments?.getSerializable(KEY_RANK_TYPE_SET) as? ArrayList<TypeSet>
        presenter = RankPresenter(this)
    }

    override fun initProgressbar(rootview: View) {
        progress = rootview.findViewById(R.id.common_progress)
        // Marking the retry as a user refresh stops showStatusList from logging go_charts for it.
        progress.setRetryListener({
            userRefreshed = true
            progress.state = ProgressState.ING
            initData()
        })
        progress.setEmptyText(getString(R.string.load_no_data), getString(R.string.click_retry))
        progress.state = ProgressState.ING
    }

    override fun initUi(rootview: View?) {
        rootview?.let {
            refreshView = rootview.findViewById(R.id.circle_rank_refresh)
            circleRecycler = refreshView.refreshableView
            subTypeLayout = rootview.findViewById(R.id.circle_rank_sub_type)
            subTypeLayout.visibility = View.GONE
            initSubTypeViews()
        }
    }

    private fun initSubTypeViews() {
        if (CollectionUtils.nullOrEmpty(typeSets)) {
            subTypeLayout.visibility = View.GONE
        } else {
            val context = context
            // With no attached context this returns before the row is made visible.
            context ?: return
            var idx = 0
            var hasChecked = false
            val types = typeSets!!
            // rankSubType is "type#subType"; the matching entry is preselected
            val localType = rankSubType.split("#")
            val views = arrayListOf<TextView>()
            subTypeLayout.visibility = View.VISIBLE
            for (typeSet in types) {
                val sub = LayoutInflater.from(context).inflate(R.layout.circle_rank_sub, null, false) as TextView
                views.add(sub)
                sub.text = typeSet.name
                // Each tab is a fixed 56x24 dp with a 32 dp gap after it, except for the last tab.
                val params = LinearLayout.LayoutParams(UIUtils.dip2px(56, context), UIUtils.dip2px(24, context))
                if (idx != types.size - 1) {
                    params.rightMargin = UIUtils.dip2px(32, context)
                }
                // Example: rankType "hot" and rankSubType "hot#week" give ["hot","week"], so the
                // tab whose type matches "week" starts highlighted. A value without "#" yields one
                // element and preselects nothing.
                if (CollectionUtils.notEmpty(localType) && localType.size > 1) {
                    if (TextUtils2.isNonEmptyEqual(rankType, localType[0])) {
                        if (TextUtils2.isNonEmptyEqual(typeSet.type, localType[1])) {
                            hasChecked = true
                            highlightSubType(views, idx)
                        }
                    }
                }
                sub.layoutParams = params
                // The loop counter is copied into a val because a captured var would give every
                // listener its final value.
                val i = idx
                sub.setOnClickListener {
                    userRefreshed = selectedIndex == i
                    // subtype that is being left, used by the stay report
                    currentSubType = typeSets?.get(selectedIndex)?.type
                    highlightSubType(views, i)
                    // highlightSubType has already moved selectedIndex, so initData requests the
                    // new subtype. If a request is still running, initData returns without
                    // loading, and only the highlight changes.
                    initData()
                }
                subTypeLayout.addView(sub)
                idx++
            }
            // Falls back to the first tab, which also sets selectedIndex to 0.
            if (!hasChecked) {
                highlightSubType(views, 0)
            }
        }
    }

    private fun highlightSubType(views: ArrayList<TextView>, position: Int) {
        var idx = 0
        for (sub in views) {
            if (idx == position) {
                selectedIndex = idx
                sub.setTextColor(ContextCompat.getColor(context!!, R.color.D_HardGray))
            } else {
                sub.setTextColor(ContextCompat.getColor(context!!, R.color.D_Gray))
            }
            idx++
        }
    }

    override fun initAction() {
        refreshView.setOnRefreshListener {
            userRefreshed = true
            initData()
        }
        circleRecycler.addOnScrollListener(object : OnResultScrollListener() {
            override fun onBottom() {
                // footer status 1 stops further paging
                if (loading || footer.state == 1) {
                    return
                }
                loadMore()
            }
        })

        val adapter = ListAdapter(ListContext(context, this, impressionManager), listOf(CircleRankDelegate(), FooterRetryDelegate {
            loadMore()
        }))
        circleRecycler.adapter = adapter
        listController = adapter.controller
        // The footer is added once, and later changes go through updateFooter on the same object.
        listController?.let { it.addFooter(footer) }
        circleRecycler.layoutManager = SafeLinearLayoutManager(context)
    }

    /**
     * Reset path: it is skipped while any request, including a page load, is pending. Results
     * arrive in showStatusList or showStatusError.
     */
    override fun initData() {
        if (loading) {
            return
        }
        page = 1
        loading = true
        // Example: rankType "hot" with the selected tab type "week" gives "hot#week".
        val targetType = if (CollectionUtils.nullOrEmpty(typeSets)) {
            rankType
        } else {
            rankType + "#" + typeSets?.get(selectedIndex)?.type
        }
        presenter.loadTypes(targetType)
    }

    private fun loadMore() {
        // Page advances before the request; showRankError steps it back.
        page++
        loading = true
        // Footer state 0 is shown while the page request is pending.
        updateFooter(0)
        val targetType = if (CollectionUtils.nullOrEmpty(typeSets)) {
            rankType
        } else {
            rankType + "#" + typeSets?.get(selectedIndex)?.type
        }
        presenter.loadRank(page, targetType)
    }

    /**
     * A result that arrives after the activity is gone or finishing is dropped, and the loading
     * flag stays set.
     */
    override fun showStatusList(list: List<CircleStatus>) {
        val activity = activity
        activity ?: return
        if (activity.isFinishing) {
            return
        }
        // On an empty result the progress view shows the empty state, and replaceItems is not
        // called.
        if (list.isEmpty()) {
            progress.state = ProgressState.EMPTY
        } else {
            listController?.replaceItems(list)
            updateFooter(-1)
            progress.state = ProgressState.DONE
        }
        loading = false
        // The stay report uses the old visibleStartTime, so it has to run before reportChartsVisit
        // resets that time.
        reportStayCharts()
        // userRefreshed is still set at this point, so reloads the user started log neither event.
        if (visibility == 1 && !userRefreshed) {
            reportChartsVisit()
        }
        userRefreshed = false
        refreshView.finishRefresh()
    }

    /**
     * The same guards as the call site are checked again because this method is public. Logging
     * starts a new stay period.
     */
    fun reportChartsVisit() {
        if (visibility == 1 && !userRefreshed && !loading) {
            val event = Event.create("go_charts")
            event.addParams("charts_type", rankType)
            event.addParams("charts_subtype", typeSets?.getOrNull(selectedIndex)?.type)
            EventLogger.log(this, event)
            visibleStartTime = System.currentTimeMillis()
        }
    }

    private fun reportStayCharts() {
        // Runs only after a tab switch, which sets currentSubType. stay_time is in milliseconds
        // since the last visit or visibility start.
        if (CollectionUtils.notEmpty(typeSets) && !userRefreshed && !TextUtils2.isNullOrEmpty(currentSubType) && visibleStartTime > 0) {
            val event = Event.create("stay_charts")
            event.addParams("charts_type", rankType)
            event.addParams("charts_subtype", currentSubType)
            event.addParams("stay_time", System.currentTimeMillis() - visibleStartTime)
            EventLogger.log(this, event)
        }
    }

    private fun reportStayAndReset() {
        val now = System.currentTimeMillis()
        // Example: visible at 1000 and hidden at 6000 logs stay_time 5000. Periods of 30 ms or
        // less are not logged. Resetting the start to 0 prevents a second report.
        if (visibleStartTime > 0 && (now - visibleStartTime > 30)) {
            val event = Event.create("stay_charts")
            event.addParams("charts_type", rankType)
            event.addParams("charts_subtype", typeSets?.getOrNull(selectedIndex)?.type)
            event.addParams("stay_time", now - visibleStartTime)
            EventLogger.log(this, event)
            visibleStartTime = 0
        }
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        if (visible) {
            visibleStartTime = System.currentTimeMillis()
            impressionManager.resumeImpressions()
        } else {
            reportStayAndReset()
            impressionManager.pauseImpressions()
        }
    }

    /**
     * A failed refresh shows the FAIL state with its retry, and footer state 1 blocks paging.
     */
    override fun showStatusError(message: String) {
        refreshView.finishRefresh()
        progress.state = ProgressState.FAIL
        loading = false
        userRefreshed = false
        updateFooter(1)
    }

    override fun showRankList(list: List<CircleStatus>) {
        if (list.isEmpty()) {
            // An empty page sets footer state 1, which stops further onBottom loads.
            updateFooter(1)
        } else {
            listController?.addItems(list)
            updateFooter(-1)
        }
        loading = false
    }

    override fun showRankError(message: String) {
        page--
        loading = false
        // A failed page keeps paging open, so the next bottom scroll requests the same page again.
        updateFooter(-1)
    }

    /**
     * The single footer object is changed in place and then pushed to the controller with the
     * current time.
     */
    private fun updateFooter(state: Int) {
        footer.state = state
        listController?.updateFooter(footer, System.currentTimeMillis())
    }

    override fun getCurrentPageInfo(): PageInfo {
        // The PageInfo is created lazily. The subtype uses addOrReplaceParams because
        // selectedIndex can change between calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("charts")
        }
        currentPageInfo.addParams("charts_name", "圈子榜")
        currentPageInfo.addParams("charts_type", rankType)
        currentPageInfo.addOrReplaceParams("charts_subtype", typeSets?.getOrNull(selectedIndex)?.type)
        return currentPageInfo
    }

    companion object {
        /**
         * Bundle keys the caller sets. The type set must be a serializable ArrayList of TypeSet.
         */
        const val KEY_RANK_TYPE = "rank_type"
        const val KEY_RANK_NAME = "rank_name"
        const val KEY_RANK_TYPE_SET = "rank_type_set"
        const val KEY_RANK_SUB_TYPE = "rank_sub_type"
    }
}
