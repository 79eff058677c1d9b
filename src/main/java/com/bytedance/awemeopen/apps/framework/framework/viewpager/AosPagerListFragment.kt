/*
 * Drives a vertically paged feed from a paged-list view model by observing the model's list-state
 * LiveData and turning each state into UI work: the first-load spinner, the pull header, the
 * load-more footer, the error status view and a pager adapter refresh. User gestures (pulling
 * down, reaching the end, tapping retry) only call into the view model, and their results come
 * back through the same observer. Each kind of load keeps a start timestamp that is used once,
 * when its success or failure arrives, to report a duration. The selected page travels in a loop:
 * a swipe updates the view model's index, and observing that index scrolls the pager and selects
 * or deselects holders. The observers touch views assigned in initViews, so those views must exist
 * before any state is delivered.
 */
package com.bytedance.awemeopen.apps.framework.framework.viewpager

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DoubleColorBallAnimationView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.FeedSwipeRefreshLayout
import com.bytedance.awemeopen.apps.framework.base.view.refresh.LoadMoreFrameLayout
import com.bytedance.awemeopen.apps.framework.base.view.refresh.LoadMoreListener
import com.bytedance.awemeopen.apps.framework.base.view.refresh.LoadingAnimation
import com.bytedance.awemeopen.apps.framework.base.view.refresh.SwipeRefreshCallbacks
import com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager.VerticalPagerAdapter
import com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager.VerticalViewPager
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.apps.framework.player.report.PlayReporter
import com.bytedance.awemeopen.apps.framework.utils.statusbar.StatusBarUtils
import com.bytedance.awemeopen.export.api.listener.ExtPlaybackListener
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.c.AppLogger

/**
 * Subclasses must supply createViewHolder and isSameItem and may override the empty hooks below.
 * Model is used as a HashMap key in the adapter, so its equals and hashCode decide which holder an
 * item maps to.
 */
@Suppress("TooManyFunctions", "UnusedPrivateMember")
abstract class AosPagerListFragment<Model, VM : PagedListViewModel<Model>> : AosBaseFragment<VM>(),
    SwipeRefreshCallbacks.OnRefreshListener, LoadMoreListener {

    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
    enum class PullDownType {
        /**
         * NONE disables the pull gesture. REFRESH reloads the list and animates the header.
         * LOAD_FORWARD fetches earlier items and keeps the layout enabled, but installs no swipe
         * animation listener.
         */
        NONE, REFRESH, LOAD_FORWARD
    }

    protected lateinit var statusView: DmtStatusView
    protected lateinit var viewPager: VerticalViewPager
    protected lateinit var adapter: FeedPagerAdapter

    /**
     * Optional observer of pull phases. Only the REFRESH branch of initRefreshLayout installs the
     * swipe listener that calls it, so in other modes it is never notified.
     */
    private var loadingListener: LoadingListener? = null

    private lateinit var refreshLayout: FeedSwipeRefreshLayout
    private lateinit var loadMoreLayout: LoadMoreFrameLayout
    private lateinit var initLoadingFl: FrameLayout
    private lateinit var loadingAnimationHelper: LoadingAnimation
    private lateinit var initLoadingDoubleBall: DoubleColorBallAnimationView
    private var extListener: ExtPlaybackListener? = null

    /**
     * These hold elapsedRealtime values, and zero means no measurement is pending. A result that
     * arrives without a matching start is therefore not reported, and each start is reported at
     * most once.
     */
    private var initLoadStartTime = 0L
    private var refreshStartTime = 0L
    private var forwardStartTime = 0L
    private var loadMoreStartTime = 0L
    /**
     * Overwritten in initRefreshLayout with the value of verifyDefaultConstructor, so the REFRESH
     * default only matters before the views are built.
     */
    private var pullDownType = PullDownType.REFRESH

    /**
     * Only read after a REFRESH_SUCCESS. Returning false leaves the current index where it is
     * instead of resetting it to 0; after an initial success it is ignored.
     */
    protected open fun isRefreshAllowed() = true

    // The feed fragments' names for the pager.
    fun viewPager() = viewPager

    /**
     * Both accessors return the lateinit pager, so calling either before initViews throws.
     */
    fun vp() = viewPager

    override fun usesStatusBarPadding(): Boolean {
        return StatusBarUtils.usesStatusBarPadding(requireActivity())
    }

    /**
     * Called by the refresh layout when a pull completes. NONE does nothing, and initRefreshLayout
     * disables the layout in that mode anyway.
     */
    override fun onRefreshRequested() {
        when (pullDownType) {
            PullDownType.REFRESH -> handleRefreshStart()
            PullDownType.LOAD_FORWARD -> handleLoadForwardStart()
            else -> Unit
        }
    }

    /**
     * Called by the load-more layout when the end is reached; the footer is reset or switched to
     * "no more" when the result arrives.
     */
    override fun onLoadMoreRequested() {
        this.handleLoadMoreStart()
    }

    /**
     * 下拉刷新类型
     *
     * @return 下拉方式
     */
    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
    protected open fun verifyDefaultConstructor(): PullDownType {
        // Read once, in initRefreshLayout; changing what it returns has no effect after the views
        // are built.
        return PullDownType.REFRESH
    }

    /**
     * The order matters. The pager must exist before the refresh and load-more layouts attach to
     * it, and the animation helper must exist before the swipe listener that drives it can fire.
     */
    override fun initViews() {
        this.initExtListener()
        this.initStatusView()
        this.initLoadingViews()
        this.initViewPager()
        this.initLoadingAnimationHelper()
        this.initRefreshLayout()
        this.initLoadMoreLayout()
    }

    @Suppress("EmptyFunctionBlock")
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun bindEvents() {
        this.observeListState()
        this.observeCurrentIndex()
    }

    /**
     * Unbinds every holder the adapter still tracks and empties its map, so no holder stays bound
     * after the events are unbound.
     */
    override fun unbindEvents() {
        this.adapter.releaseHolders()
    }

    /**
     * Records the start time before asking for the next page; reportLoadMoreDuration consumes it
     * when LOAD_MORE_SUCCESS or LOAD_MORE_FAIL is observed.
     */
    private fun handleLoadMoreStart() {
        AppLogger.logInfo(TAG, "onStartLoadMore")
        loadMoreStartTime = SystemClock.elapsedRealtime()
        onLoadMoreStart()
        vm.requestLoadMore()
    }

    /**
     * The footer is set from hasMore, then the list is rebuilt and the pager notified so getCount
     * matches the new size. The !! on dataList throws if the list value is null at this point.
     */
    private fun handleLoadMoreSuccess() {
        if (vm.dataList.value?.hasMore == true) {
            loadMoreLayout.resetLoadMore()
        } else {
            loadMoreLayout.showNoMore()
        }
        vm.rebuildDataListBySize()
        viewPager.adapter?.notifyDataSetChanged()

        AppLogger.logInfo(TAG, "onLoadMoreSuccess")
        reportLoadMoreDuration(true)
        onDataRefreshed(vm.dataList.value!!.data, vm.dataList.value?.hasMore ?: false)
    }

    /**
     * Resets the footer so the user can trigger load-more again; the list itself is left
     * unchanged.
     */
    private fun handleLoadMoreFail() {
        loadMoreLayout.resetLoadMore()
        AppLogger.logInfo(TAG, "onLoadMoreFail")
        reportLoadMoreDuration(false)
        this.onLoadMoreFailed()
    }

    /**
     * Runs on the NEW state. It records the first-load start time, shows the full-screen spinner
     * and then marks the initial load on the view model.
     */
    private fun handleInitLoadStart() {
        AppLogger.logInfo(TAG, "onStartInitLoading")
        initLoadStartTime = SystemClock.elapsedRealtime()
        onInitLoadStart()
        showInitLoading()
        vm.markInitialLoad()
    }

    private fun handleRefreshStart() {
        AppLogger.logInfo(TAG, "onStartRefresh")
        refreshStartTime = SystemClock.elapsedRealtime()
        onRefreshStart()
        vm.startRefresh()
    }

    /**
     * Shared by INITIAL_SUCCESS and REFRESH_SUCCESS. It stops the header spinner, clears any error
     * view and rebuilds the list before the pager is notified.
     */
    private fun handleRefreshSuccess() {
        refreshLayout.isRefreshing = false
        statusView.reset()
        vm.rebuildDataList()
        viewPager.adapter?.notifyDataSetChanged()

        // Taken from vm.state rather than the list value. It chooses between the initial-position
        // handling and the "initLoading" or "pullRefresh" timer.
        val initSuccess = vm.state == ListState.State.INITIAL_SUCCESS
        // After REFRESH_SUCCESS the index reset depends on isRefreshAllowed; in every other case
        // it always happens. For example, with isRefreshAllowed false a refresh keeps the user on
        // their current page.
        val initOrDataChange =
            if (vm.dataList.value!!.state == ListState.State.REFRESH_SUCCESS) this.isRefreshAllowed() else true
        if (initOrDataChange) {
            // Posted so it runs after the pager has handled notifyDataSetChanged. With
            // getInitialPosition 3 and an initial success, page 3 is selected directly; after a
            // refresh, or when the position is 0, the index is forced back to 0.
            viewPager.post {
                if (this.getInitialPosition() > 0) {
                    // for initSuccess, startInitPosition needs to be set
                    if (initSuccess) {
                        selectPage(this.getInitialPosition())
                    } else {
                        // for refreshSuccess, startInitPosition = firstposition
                        vm.updateCurrentIndex(0, true)
                    }
                } else {
                    vm.updateCurrentIndex(0, true)
                }
            }
        }

        // In LOAD_FORWARD mode the pull is the only way to fetch earlier items, so it is switched
        // off once none remain or the list is null.
        if (pullDownType == PullDownType.LOAD_FORWARD) {
            // 没有更多历史数据
            if (vm.dataList.value == null || !vm.dataList.value!!.hasMoreForward) {
                refreshLayout.isEnabled = false
            }
        }

        // A null list counts as having no more, so the footer shows "no more".
        if (vm.dataList.value != null && vm.dataList.value!!.hasMore) {
            loadMoreLayout.resetLoadMore()
        } else {
            loadMoreLayout.showNoMore()
        }

        AppLogger.logInfo(TAG, "onRefreshSuccess")
        // initSuccess true consumes the initial-load timer; false consumes the pull-refresh timer.
        this.reportInitOrRefreshDuration(initSuccess, true)
        this.onRefreshDataLoaded(
            vm.dataList.value!!.data,
            vm.dataList.value?.hasMoreForward ?: false,
            vm.dataList.value?.hasMore ?: false,
        )
    }

    /**
     * Only a failed initial load hides the spinner and shows the error view, whose retry button
     * calls markStateNew. A failed refresh keeps the existing list on screen.
     */
    private fun handleRefreshFail() {
        refreshLayout.isRefreshing = false
        val initFailed = vm.state == ListState.State.INITIAL_FAIL
        if (initFailed) {
            hideInitLoading()
            statusView.showError()
        }
        AppLogger.logInfo(TAG, "onRefreshFail")
        this.reportInitOrRefreshDuration(initFailed, false)
        this.onRefreshFailed()
    }

    /**
     * The first flag only selects the timer: true uses the initial-load start, false the refresh
     * start. For example, a start at 1000 ms and a result at 1800 ms reports 800 under
     * "initLoading", then zeroes the start so it is not reported again.
     */
    private fun reportInitOrRefreshDuration(initFailed: Boolean, success: Boolean) {
        if (initFailed) {
            if (initLoadStartTime > 0L) {
                reportLoadingResult(success, SystemClock.elapsedRealtime() - initLoadStartTime, "initLoading")
                initLoadStartTime = 0L
            }
        } else {
            if (refreshStartTime > 0L) {
                reportLoadingResult(success, SystemClock.elapsedRealtime() - refreshStartTime, "pullRefresh")
                refreshStartTime = 0L
            }
        }
    }

    /**
     * Started only from onRefreshRequested in LOAD_FORWARD mode, when the user pulls down.
     */
    private fun handleLoadForwardStart() {
        AppLogger.logInfo(TAG, "onStartLoadForward")
        forwardStartTime = SystemClock.elapsedRealtime()
        onLoadForwardStart()
        vm.requestLoadForward()
    }

    /**
     * Disables the pull as soon as no earlier data remains, then rebuilds and notifies the pager.
     * The callback used is onLoadMoreDataLoaded, which receives hasMoreForward as canLoadForward.
     */
    private fun handleLoadForwardSuccess() {
        refreshLayout.isRefreshing = false

        if (vm.dataList.value == null || !vm.dataList.value!!.hasMoreForward) {
            refreshLayout.isEnabled = false
        }
        vm.rebuildDataListIfNotNull()
        viewPager.adapter?.notifyDataSetChanged()

        AppLogger.logInfo(TAG, "onLoadForwardSuccess")
        reportLoadForwardDuration(true)
        onLoadMoreDataLoaded(vm.dataList.value!!.data, vm.dataList.value?.hasMoreForward ?: false)
    }

    /**
     * The pull stays enabled on failure, so the user can try again.
     */
    private fun handleLoadForwardFail() {
        refreshLayout.isRefreshing = false
        AppLogger.logInfo(TAG, "onLoadForwardFail")
        reportLoadForwardDuration(false)
        this.onLoadForwardFailed()
    }

    /**
     * Reports only when a forward load actually started, then clears the start.
     */
    private fun reportLoadForwardDuration(success: Boolean) {
        if (forwardStartTime > 0) {
            reportLoadingResult(success, SystemClock.elapsedRealtime() - forwardStartTime, "loadForward")
            forwardStartTime = 0L
        }
    }

    /**
     * Same consume-once rule as the other timers, applied to load-more.
     */
    private fun reportLoadMoreDuration(success: Boolean) {
        if (loadMoreStartTime > 0L) {
            reportLoadingResult(success, SystemClock.elapsedRealtime() - loadMoreStartTime, "loadMore")
            loadMoreStartTime = 0L
        }
    }

    /**
     * Status is 0 for success and 1 for failure. A null pageName is sent as an empty string.
     */
    private fun reportLoadingResult(success: Boolean, duration: Long, loadingType: String) {
        AppLogger.logInfo(
            TAG,
            "reportManualLoadingResult " + "isSuccess:$success duration:$duration loadingType:$loadingType",
        )
        AosEventReporter.reportLoading(
            duration,
            if (success) 0 else 1,
            vm.pageName ?: "",
            loadingType,
        )
    }

    /**
     * Bound to the fragment's own lifecycle, whereas the selected index uses viewLifecycleOwner.
     * The START_* and INITIAL_LOAD states only hand the view model its own callbacks back.
     */
    private fun observeListState() {
        vm.dataList.observe(this, Observer { listState ->
            when (listState.state) {
                ListState.State.NEW -> handleInitLoadStart()
                ListState.State.INITIAL_LOAD -> vm.setRefreshCallback(vm.refreshCallback)
                ListState.State.START_REFRESH -> vm.setRefreshCallback(vm.refreshCallback)
                // The spinner is hidden before the shared success path runs, so the list appears
                // without the overlay.
                ListState.State.INITIAL_SUCCESS -> {
                    hideInitLoading()
                    handleRefreshSuccess()
                }

                ListState.State.INITIAL_FAIL -> handleRefreshFail()
                ListState.State.REFRESH_SUCCESS -> {
                    hideInitLoading()
                    handleRefreshSuccess()
                }

                ListState.State.REFRESH_FAIL -> handleRefreshFail()
                ListState.State.START_LOAD_MORE -> vm.setLoadMoreCallback(vm.loadMoreCallback)
                ListState.State.LOAD_MORE_SUCCESS -> handleLoadMoreSuccess()
                ListState.State.LOAD_MORE_FAIL -> handleLoadMoreFail()
                ListState.State.START_LOAD_FORWARD -> vm.setLoadForwardCallback(vm.loadForwardCallback)
                ListState.State.LOAD_FORWARD_SUCCESS -> handleLoadForwardSuccess()
                ListState.State.LOAD_FORWARD_FAIL -> handleLoadForwardFail()
                // Re-notifies the pager and re-selects the same position, so the item that now
                // fills it gets selected.
                ListState.State.DISLIKE_CURRENT -> refreshCurrentItem()
                else -> Unit
            }
        })
    }

    /**
     * A negative index is ignored. Example: lastIndex 2 and a new index of 3 moves the pager to 3
     * without animation, deselects item 2's holder, selects item 3's and calls onItemSelected(3,
     * item). Holders not yet created are only logged.
     */
    private fun observeCurrentIndex() {
        vm.selectedIndex.observe(this.viewLifecycleOwner, {
            if (it >= 0) {
                selectPage(it)
                val lastSelectedHolderIndex: Int = vm.lastIndex
                val datas = vm.dataList.value!!.data
                if (lastSelectedHolderIndex in datas.indices) {
                    val holder = adapter.getHolder(datas[lastSelectedHolderIndex])
                    if (null != holder) {
                        holder.deselect()
                    } else {
                        AppLogger.logInfo(TAG, "lastSelectedHolder is null")
                    }
                }
                if (it in datas.indices) {
                    val holder = adapter.getHolder(datas[it])
                    if (null != holder) {
                        holder.select()
                    } else {
                        AppLogger.logInfo(TAG, "currentSelectedHolder is null")
                    }
                }

                // The index is already known to be non-negative, so this upper bound keeps
                // datas[it] in range when the index runs past the list.
                if (it < datas.size) {
                    this.onItemSelected(it, datas[it])
                }
            }
        })
    }

    /**
     * May stay null when no listener is configured; every later use goes through ?.
     */
    private fun initExtListener() {
        extListener = AosExtConfig.getExtPlaybackListener()?.apply {
            this.bindScene("ao_short_video_detail")
        }
    }

    /**
     * The retry button on the error view calls markStateNew. reset leaves the status view showing
     * nothing until a failure calls showError.
     */
    private fun initStatusView() {
        statusView = findViewById(R.id.status_view) as DmtStatusView
        DmtStatusView.StatusViewBuilder.create(this.context).also { builder ->
            val pagerAdapter: DmtCommonAdapter = createPagerAdapter(statusView)
            pagerAdapter.findViewById<View>(R.id.retry_btn).setOnClickListener {
                vm.markStateNew()
            }
            builder.setErrorView(pagerAdapter)
            statusView.setBuilder(builder)
            statusView.reset()
            pagerAdapter.applyDarkTheme()
        }
    }

    private fun initLoadingViews() {
        initLoadingFl = findViewById(R.id.init_loading_fl) as FrameLayout
        initLoadingDoubleBall = findViewById(R.id.init_loading_double_ball) as DoubleColorBallAnimationView
    }

    /**
     * Resets first so an earlier error view does not sit under the spinner.
     */
    private fun showInitLoading() {
        statusView.reset()
        initLoadingFl.makeVisible()
        initLoadingDoubleBall.startAnimation()
    }

    /**
     * Stops the ball animation only if it is running.
     */
    private fun hideInitLoading() {
        initLoadingFl.makeGone()
        if (initLoadingDoubleBall.isAnimating()) {
            initLoadingDoubleBall.stopAnimation()
        }
    }

    private fun initViewPager() {
        viewPager = findViewById(R.id.feed_content_viewpager) as VerticalViewPager
        // One page on each side stays alive, so neighbouring items usually have holders in the
        // adapter's map.
        viewPager.offscreenPageLimit = 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires on swipes and on programmatic setCurrentItem. selectPage skips a page that is
            // already current, so the echo from the index observer does not scroll again.
            override fun onPageSelected(position: Int) {
                vm.updateCurrentIndex(position)
                PlayReporter.startSession("scroll_play")
                PlayReporter.setSessionPosition(position)
            }

            // Any non-idle state, whether dragging or settling, counts as a scroll start.
            override fun onPageScrollStateChanged(state: Int) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    extListener?.onScrollStart()
                } else {
                    extListener?.onScrollIdle()
                }
            }
        })
        adapter = FeedPagerAdapter()
        viewPager.adapter = adapter
    }

    private fun initLoadingAnimationHelper() {
        val flPullHeader = findViewById(R.id.fl_loading_view) as FrameLayout
        val topLoadingTv = findViewById(R.id.tv_pull_and_refresh) as DmtTextView
        val topLoadingadcv = findViewById(R.id.loading_double_ball) as DoubleColorBallAnimationView
        // Only the pull header views are passed; the remaining slots are null.
        loadingAnimationHelper = LoadingAnimation(
            topLoadingadcv,
            topLoadingTv,
            flPullHeader,
            null,
            null,
            null,
            null,
            null,
        )
    }

    private fun initRefreshLayout() {
        refreshLayout = findViewById(R.id.feed_content_refresh) as FeedSwipeRefreshLayout
        refreshLayout.setViewPager(viewPager)
        refreshLayout.setOnRefreshListener(this)

        // Header animation is wired only for REFRESH; LOAD_FORWARD relies on onRefreshRequested
        // alone.
        pullDownType = verifyDefaultConstructor()
        when (pullDownType) {
            PullDownType.REFRESH -> {
                refreshLayout.setOnSwipeChangeListener(object : SwipeRefreshCallbacks.OnSwipeChangeListener {
                    override fun onPull(slideOffset: Float, totalDistance: Float) {
                        loadingListener?.onPullStart()
                        loadingAnimationHelper.onPull(slideOffset, totalDistance)
                    }

                    override fun onReset() {
                        loadingAnimationHelper.onReset()
                    }

                    override fun onRelease() {
                        loadingListener?.onPullRelease()
                        loadingAnimationHelper.onRelease()
                    }

                    override fun onRefreshing() {
                        loadingAnimationHelper.showLoading()
                    }

                    override fun onRefreshFinish() {
                        loadingListener?.onPullCancel()
                        loadingAnimationHelper.hideLoading()
                    }
                })
                refreshLayout.isEnabled = true
            }
            PullDownType.LOAD_FORWARD -> {
                refreshLayout.isEnabled = true
            }
            PullDownType.NONE -> {
                refreshLayout.isEnabled = false
            }
            else -> Unit
        }
    }

    /**
     * Attaches the footer to the pager and the refresh layout and routes end-of-list requests to
     * onLoadMoreRequested.
     */
    private fun initLoadMoreLayout() {
        loadMoreLayout = findViewById(R.id.feed_content_load_more) as LoadMoreFrameLayout
        loadMoreLayout.attach(viewPager, refreshLayout)
        loadMoreLayout.setLabel("feed")
        loadMoreLayout.setLoadMoreListener(this)
    }

    /**
     * The true flag forces the index update even though the position is unchanged, so selection
     * runs for whichever item now occupies it.
     */
    private fun refreshCurrentItem() {
        viewPager.adapter?.notifyDataSetChanged()
        val currentItem = viewPager.currentItem
        vm.updateCurrentIndex(currentItem, true)
    }

    /**
     * Jumps without animation and does nothing when the pager is already on that page.
     */
    protected fun selectPage(actualPosition: Int) {
        if (viewPager.currentItem != actualPosition) {
            viewPager.setCurrentItem(actualPosition, false)
        }
    }

    open fun onInitLoadStart() {

    }

    open fun onRefreshStart() {

    }

    protected open fun onItemSelected(position: Int, model: Model) {

    }

    open fun onLoadMoreStart() {

    }

    open fun onLoadForwardStart() {

    }

    open fun onRefreshDataLoaded(data: List<Model>, canLoadForward: Boolean, canLoadMore: Boolean) {

    }

    open fun onRefreshFailed() {

    }

    open fun onDataRefreshed(data: List<Model>, hasMore: Boolean) {

    }

    open fun onLoadForwardFailed() {

    }

    fun setLoadingListener(loadingListener: LoadingListener) {
        this.loadingListener = loadingListener
    }

    open fun onLoadMoreDataLoaded(data: List<Model>, canLoadForward: Boolean) {

    }

    open fun onLoadMoreFailed() {

    }

    /**
     * View types listed here are never reused: createOrBindView builds a fresh holder for them
     * even when a convertView is given.
     */
    protected open fun getItemViewTypes(): MutableList<Int> {
        return mutableListOf()
    }

    /**
     * The default chain is getItemViewType, then getFeedItemType, then getItemType, which returns
     * 0. A subclass may override any link; the position is passed on as the viewType argument.
     */
    open fun getItemViewType(position: Int, model: Model): Int = getFeedItemType(position, model)

    /** The profile feed's and the recommend feed's names for getItemViewType. */
    open fun getFeedItemType(viewType: Int, data: Model): Int = getItemType(viewType, data)

    open fun getItemType(position: Int, item: Any?): Int = 0

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): PagerItemViewHolder<Model>

    /**
     * getItemPosition uses this to find a holder's item in the current list.
     */
    abstract fun isSameItem(model: Model, holder: PagerItemViewHolder<Model>): Boolean

    /**
     * Applied only after an initial success, and only when greater than 0.
     */
    protected open fun getInitialPosition() = 0

    /**
     * Reads vm.dataList on every call rather than keeping a copy, so the list must be non-null
     * whenever the pager queries it.
     */
    inner class FeedPagerAdapter : VerticalPagerAdapter(context) {

        /**
         * Keyed by model, so equal models share one entry and the last one bound wins.
         */
        private val holderMap = HashMap<Model, PagerItemViewHolder<Model>>()

        fun getModelAt(position: Int): Model? {
            return vm.dataList.value!!.data.getOrNull(position)
        }

        override fun getCount(): Int {
            return vm.dataList.value!!.data.size
        }

        /**
         * A view without a type tag is treated as type 1.
         */
        override fun getItemTypeOfView(view: View?): Int {
            return view?.getTag(R.id.feed_pager_adapter_tag_type) as? Int ?: 1
        }

        override fun getItemTypes(): MutableList<Int> {
            return getItemViewTypes()
        }

        /**
         * Example: if item type 5 is listed in getItemViewTypes, a new holder is created even when
         * convertView exists; otherwise the holder tagged on convertView is reused. New views are
         * tagged with both the type and the holder so they can be read back later.
         */
        override fun createOrBindView(position: Int, viewType: Int, convertView: View?, parent: ViewGroup?): View {
            val item = vm.dataList.value!!.data[position]
            val itemViewType = getItemViewType(position, item)
            val holder: PagerItemViewHolder<Model>?
            val contentView: View

            // 如果不是特殊的类型，且 convertView 不为空，则重用之
            if (getItemTypes().contains(itemViewType) || convertView == null) {
                holder = createViewHolder(parent!!, itemViewType)
                contentView = holder.itemView
                contentView.setTag(R.id.feed_pager_adapter_tag_type, itemViewType)
                contentView.setTag(R.id.feed_pager_adapter_tag_holder, holder)
            } else {
                holder = getHolderOf(convertView)
                contentView = convertView
            }
            // Throws when a reused convertView has no holder tag.
            holderMap[item] = holder!!
            holder.bind(item, position)
            return contentView
        }

        override fun getItemTypeAt(position: Int): Int {
            return getItemViewType(position, vm.dataList.value!!.data[position])
        }

        /**
         * Drops the map entry for the holder's bound model and unbinds it; a view without a holder
         * is skipped.
         */
        override fun removeItemView(view: View?, position: Int) {
            super.removeItemView(view, position)
            val holder = getHolderOf(view)
            val model: Model? = holder?.boundModel
            holderMap.remove(model)
            holder?.unbind()
        }

        /**
         * 返回 holder 所绑定数据的当前位置，找不到时返回 POSITION_NONE
         */
        override fun getItemPosition(obj: Any): Int {
            // A linear scan of the current list. Example: a holder whose item moved to index 4
            // after a forward load returns 4. A holder that is missing or no longer matches yields
            // POSITION_NONE.
            val holder = getHolderOf(obj)
            return if (holder != null) {
                for (i in 0 until count) {
                    val videoModel: Model? = vm.dataList.value!!.data[i]
                    if (videoModel != null && this@AosPagerListFragment.isSameItem(videoModel, holder)) {
                        return i
                    }
                }
                POSITION_NONE
            } else {
                POSITION_NONE
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun getHolderOf(`object`: Any?): PagerItemViewHolder<Model>? {
            // Returns null for anything that is not a View or carries no holder tag.
            return (`object` as? View)?.getTag(R.id.feed_pager_adapter_tag_holder) as? PagerItemViewHolder<Model>
        }

        fun getHolder(item: Model): PagerItemViewHolder<Model>? {
            return holderMap[item]
        }

        /**
         * Called from unbindEvents.
         */
        fun releaseHolders() {
            holderMap.values.forEach { it.unbind() }
            holderMap.clear()
        }
    }

    /**
     * Called only by the REFRESH swipe listener: on pull, on release, and when refreshing
     * finishes.
     */
    interface LoadingListener {
        fun onPullStart()
        fun onPullRelease()
        fun onPullCancel()
    }

    companion object {
        private const val TAG = "AosPagerListFragment"
    }
}
