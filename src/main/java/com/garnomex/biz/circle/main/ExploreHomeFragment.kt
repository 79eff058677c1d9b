/*
 * Builds the discovery tab: a search bar with rotating hot words, a game-center entry with "new"
 * and red-dot badges, a banner carousel, a catalog list, and one segment view per catalog stacked
 * in a single frame. onCreateView gets the ExploreViewModel first, then finds views, wires
 * listeners and the progress indicator, starts loading and registers observers. All results arrive
 * through the view model's LiveData, and the observers write into the views, so the views must be
 * set up before observing. The catalog observer rebuilds the segments, and the selection observer
 * shows only the selected one. Visibility and lifecycle callbacks pause and resume impression
 * tracking and banner autoplay together.
 */
package com.garnomex.biz.circle.main

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.main.adapter.CatalogAdapter
import com.garnomex.biz.circle.main.explore.ExploreSegment
import com.garnomex.biz.circle.main.explore.ExploreSegmentView
import com.garnomex.biz.circle.main.viewmodel.ExploreViewModel
import com.garnomex.biz.circle.main.widget.CircleBannerHolder
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.DiscoverBanner
import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.model.explore.ExploreListData
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.commonbiz.widget.SearchBar
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.f.d
import org.json.JSONObject

class ExploreHomeFragment : ContentFragment(), IScene {

    private lateinit var searchBar: SearchBar
    private lateinit var gameCenterEnterIv: ImageView
    private lateinit var newIv: ImageView
    private lateinit var redDotIv: ImageView
    private lateinit var bcyProgress: BcyProgress
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var appbarLayout: AppBarLayout

    private lateinit var catalogRecyclerView: RecyclerView
    private lateinit var cardsContainerFrameLayout: FrameLayout
    private var cardsWidget: CircleBannerHolder? = null

    private var catalogAdapter: CatalogAdapter? = null

    /**
     * Written by onVisibilityChanged and read by onResume, so banner autoplay restarts after a
     * resume only while the tab is actually visible.
     */
    private var isVisibleToUser = false

    private var exploreViewModel: ExploreViewModel? = null

    /**
     * One manager is shared by the banner holder and every ExploreSegment, so pausing or resuming
     * it affects all of their impressions at once.
     */
    private val impressionManager = SimpleImpressionManager()

    /**
     * Falls back to 0 when there is no view model. It is used directly as an index into cardItems,
     * so it must stay below the number of segments built from the current catalogs.
     */
    private val selectedIndex: Int
        get() = exploreViewModel?.getSelectedCatalogIndex() ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.explore_layout_fragment_home, container, false)
        // Must run before initUi, because initUi already calls requestGameCenterEnter and
        // loadHotWords through the view model.
        exploreViewModel = ViewModelProviders.of(this).get(ExploreViewModel::class.java)

        initUi(view)
        initAction()
        initProgressbar(view)
        initData()
        observeData()
        return view
    }

    override fun initProgressbar(rootview: View) {
        bcyProgress = rootview.findViewById(R.id.explore_progress)
        // Retry puts the indicator back into the loading state and reruns both loads; only the
        // catalogs observer moves it on to DONE or FAIL.
        bcyProgress.setRetryListener({ view ->
            bcyProgress.state = ProgressState.ING
            initData()
        })
        bcyProgress.state = ProgressState.ING
    }

    override fun initUi(rootview: View) {
        gameCenterEnterIv = rootview.findViewById(R.id.iv_gamecenter_enter)
        newIv = rootview.findViewById(R.id.iv_new)
        redDotIv = rootview.findViewById(R.id.iv_red_dot)
        // Requested before observers exist; LiveData hands the latest value to an observer when it
        // registers, so a result that arrives early is not lost.
        exploreViewModel?.requestGameCenterEnter()

        searchBar = rootview.findViewById(R.id.search_bar)
        val rl_search_container = searchBar.findViewById<RelativeLayout>(R.id.rl_search_container)
        rl_search_container?.background = WidgetUtil.getDrawable(R.drawable.shape_solid_light_gray_radius_6)
        exploreViewModel?.loadHotWords()

        refreshLayout = rootview.findViewById(R.id.explore_refresh_layout)
        val header = RefreshHeaderView(context)
        header.setBackgroundResource(R.color.transparent)
        refreshLayout.a(header)
        appbarLayout = rootview.findViewById(R.id.explore_appbar)

        catalogRecyclerView = rootview.findViewById(R.id.rv_explore_catalog)

        // Without a context the adapter stays null, and every later catalogAdapter call silently
        // does nothing.
        context?.let { context ->
            catalogRecyclerView.layoutManager = LinearLayoutManager(context)
            catalogAdapter = CatalogAdapter(context)
            catalogAdapter?.showFooter(true)
            catalogRecyclerView.adapter = catalogAdapter
        }

        cardsContainerFrameLayout = rootview.findViewById(R.id.fl_cards_container)
        cardsWidget = CircleBannerHolder(rootview).apply {
            setImpressionManager(impressionManager)
            setTrackHandler(this@ExploreHomeFragment)
        }

        // Top padding equals the status bar height so the content starts below the status bar.
        rootview.setPadding(
                rootview.paddingLeft,
                UIUtils.getStatusBarHeight(context),
                rootview.paddingRight,
                rootview.paddingBottom
        )
    }

    override fun initAction() {
        searchBar.searchBarListener = object : SearchBar.SearchBarListener {
            override fun onHotWordClicked(hotWords: ArrayList<String>?, keyword: String?) {
                gotoSearch(keyword)
            }
        }

        // Pulling to refresh reruns the same loads as the initial start and the retry button.
        refreshLayout.a(d { refreshLayout -> initData() })

        gameCenterEnterIv.setOnClickListener { view ->

            trackEvent("gc_entrance_click")

            // Clicks before the bean has loaded are tracked but otherwise ignored.
            val gameCenterEnterBean = exploreViewModel?.gameCenterEnterBean?.value
            if (gameCenterEnterBean == null) {
                return@setOnClickListener
            }
            // When the red dot is showing, the red-dot schema is opened instead of the normal
            // game-center schema; isShowRedDot=false opens gameCenterSchema.
            val openSchema = if (gameCenterEnterBean.isShowRedDot) {
                gameCenterEnterBean.redDotSchema
            } else {
                gameCenterEnterBean.gameCenterSchema
            }
            // An empty schema skips navigation, but the red dot is still cleared afterwards.
            if (!TextUtils.isEmpty(openSchema)) {
                DeepLinkDispatcher2.openDeepLink(context, Uri.parse(openSchema), false)
            }
            exploreViewModel?.clearGameCenterRedDot()
        }

        // Both badges forward taps to the entry icon so tracking, navigation and red-dot clearing
        // happen in one place.
        newIv.setOnClickListener { view -> gameCenterEnterIv.performClick() }

        redDotIv.setOnClickListener { view -> gameCenterEnterIv.performClick() }
    }

    /**
     * Called on creation, on retry and on pull-to-refresh; results come back only through the
     * banners and catalogs LiveData.
     */
    override fun initData() {
        exploreViewModel?.loadBanners()
        exploreViewModel?.loadExplore()
    }

    private fun observeData() {
        // A null list falls back to a fixed hint; otherwise the bar cycles through the hot words.
        exploreViewModel?.hotWordTexts?.observe(viewLifecycleOwner, Observer { hotWords: ArrayList<String>? ->
            if (hotWords == null) {
                searchBar.setHint(getString(R.string.search_your_interest_circle))
                return@Observer
            }
            searchBar.hotWordList = hotWords
            searchBar.startRotation()
        })

        exploreViewModel?.gameCenterEnterBean?.observe(viewLifecycleOwner, Observer { gameCenterEnterBean: GameCenterEnterBean? ->
            if (gameCenterEnterBean == null || !gameCenterEnterBean.showGameCenter) {
                newIv.visibility = View.GONE
                gameCenterEnterIv.visibility = View.GONE
                redDotIv.visibility = View.GONE
                return@Observer
            } else {
                gameCenterEnterIv.visibility = View.VISIBLE
                trackEvent("gc_entrance_show")
            }
            // Badge precedence: a first show gets only the "new" badge, otherwise the red dot
            // appears if flagged; the two are never visible together.
            if (gameCenterEnterBean.isFirstShow) {
                newIv.visibility = View.VISIBLE
                redDotIv.visibility = View.GONE
            } else {
                if (gameCenterEnterBean.isShowRedDot) {
                    newIv.visibility = View.GONE
                    redDotIv.visibility = View.VISIBLE
                } else {
                    newIv.visibility = View.GONE
                    redDotIv.visibility = View.GONE
                }
            }
        })

        exploreViewModel?.banners?.observe(viewLifecycleOwner, Observer { banners: ArrayList<DiscoverBanner>? ->
            if (banners == null) {
                // 失败
                cardsWidget?.hide()
                return@Observer
            }
            cardsWidget?.show()
            cardsWidget?.bindBanners(banners)
            cardsWidget?.startAutoPlay()
        })

        // Both the failure path and the success path end by calling k() on the refresh layout and
        // by setting a final progress state.
        exploreViewModel?.catalogs?.observe(viewLifecycleOwner, Observer { catalogs: ArrayList<ExploreListData.ExploreCatalog>? ->
            if (catalogs == null) {
                // 失败
                bcyProgress.state = ProgressState.FAIL
                refreshLayout.k()
                return@Observer
            }

            // 显示 pager
            catalogAdapter?.catalogs = catalogs
            // A catalog tap only informs the view model; the visible segment changes later in the
            // selectedCatalog observer.
            catalogAdapter?.onCatalogClickListener = { index -> exploreViewModel?.selectCatalog(index) }
            catalogAdapter?.notifyDataSetChanged()
            // cardItems is rebuilt in the same order as catalogs, so adapter position i maps to
            // cardItems[i]. With no context the old segments stay in place, yet the progress state
            // still becomes DONE.
            context?.let { context ->
                cardItems.clear()
                cardsContainerFrameLayout.removeAllViews()
                for (catalog in catalogs) {
                    val exploreSegment = ExploreSegment(this@ExploreHomeFragment, context, impressionManager).apply {
                        this.catalog = catalog
                        nextHandler = this@ExploreHomeFragment
                    }
                    cardItems.add(exploreSegment)
                    cardsContainerFrameLayout.addView(exploreSegment.getView())
                }
            }
            bcyProgress.state = ProgressState.DONE
            refreshLayout.k()
        })

        // Hides every segment, then shows the selected one. For example, with three catalogs and
        // index 2, only cardItems[2] becomes visible.
        exploreViewModel?.selectedCatalog?.observe(viewLifecycleOwner, Observer { catalog: ExploreListData.ExploreCatalog? ->
            if (catalog != null) {
                catalogAdapter?.selectedIndex = selectedIndex
                catalogAdapter?.notifyDataSetChanged()

                for (cardItem in cardItems) {
                    cardItem.hide()
                }

                // Once the view model reports loaded data, its cards are pushed into the selected
                // segment before it is shown.
                if (exploreViewModel?.isLoaded == true) {
                    // update pager
                    cardItems[selectedIndex].setCards(exploreViewModel?.exploreCards)
                    // Only ExploreSegment instances receive the since value; other
                    // ExploreSegmentView types get just the cards.
                    when (val currentView = cardItems[selectedIndex]) {
                        is ExploreSegment -> {
                            currentView.since = exploreViewModel?.since ?: 0
                        }
                    }
                }
                cardItems[selectedIndex].show()
            }
        })
    }

    /**
     * Starts empty and is filled only by the catalogs observer; the selection observer indexes it.
     */
    private val cardItems: MutableList<ExploreSegmentView> = ArrayList()

    /**
     * Does nothing without a live activity or when the activity is finishing, and also does
     * nothing if the search service lookup returns null. It passes the current hot words along
     * with the clicked keyword.
     */
    private fun gotoSearch(keyword: String?) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val searchService = CMC.getService(ISearchService::class.java)
        searchService?.gotoSearch(activity, ISearchService.SearchParam(exploreViewModel?.hotWords?.value, null, keyword, false))
    }

    /**
     * Every event carries the same fixed parameters plus red_dot as 1 or 0, read at call time. In
     * the click handler it runs before clearGameCenterRedDot, so it records the badge state from
     * before the click.
     */
    private fun trackEvent(eventName: String) {
        EventLogger.log(this, Event.create(eventName)
                .addParams("tl_type", "rawdata_card")
                .addParams("from_source", "bcy_center")
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210")
                .addParams("page_name", "bcy_center")
                .addParams("red_dot", if (exploreViewModel?.isGameCenterRedDot() == true) 1 else 0)
        )
    }

    /**
     * Creates the page info on first request and caches it in currentPageInfo for later calls.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("discovery").addParams("tab_name", "discovery")
        }
        return currentPageInfo
    }

    override fun isEnterEventAutoSend(): Boolean {
        return false
    }

    override fun sceneName(): String {
        return "discovery"
    }

    override fun subSceneName(): String? {
        return null
    }

    /**
     * On show, impressions resume. If banners are loaded and non-empty, the current banner's
     * impression is logged and autoplay restarts. A null banner value returns early and leaves
     * autoplay stopped. On hide, impressions pause and autoplay stops.
     */
    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        isVisibleToUser = visible
        if (visible) {
            impressionManager.resumeImpressions()
            val banners = exploreViewModel?.banners?.value ?: return
            val currentPosition = cardsWidget?.getCurrentPosition()
            if (banners.isNotEmpty() && currentPosition != null) {
                //轮播曝光上报
                banner_impression(currentPosition, banners)

                cardsWidget?.startAutoPlay()
            }
        } else {
            impressionManager.pauseImpressions()
            cardsWidget?.stopAutoPlay()
        }
        isVisibleToUser = visible
    }

    /**
     * item indexes listData directly, so it must be a valid position. The banner's non-empty
     * logParams are merged into the base parameters, and the push service processes the banner
     * code before the event is logged.
     */
    private fun banner_impression(item: Int, listData: List<DiscoverBanner>) {
        val bannerBean = listData[item]
        val refer = bannerBean.code
        val event = Event.create("banner_impression")
                .addParams("current_page", "discovery")
                .addParams("position", "main_banner")
                .addParams("banner_impression_type", "base_banner")
        val logParams = bannerBean.logParams
        if (logParams != null && !logParams.isEmpty()) {
            event.addParams(JSONObject(logParams))
        }
        CMC.getService(IPushService::class.java).parseReportData(refer, event)
        EventLogger.log(event)
    }

    /**
     * Acts only when the refresh layout is idle: it calls b(0, 250, 1f) and resets the app bar
     * behavior's offset to 0 if it has moved.
     */
    override fun onPageShown() {
        if (refreshLayout.getState() == RefreshState.None) {
            refreshLayout.b(0, 250, 1f)
            val layoutParams = appbarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior
            if (behavior is AppBarLayout.Behavior) {
                if (behavior.topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                }
            }
        }
    }

    /**
     * Autoplay stops whenever the fragment pauses, whether or not the tab is visible.
     */
    override fun onPause() {
        super.onPause()
        cardsWidget?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        if (isVisibleToUser) {
            cardsWidget?.startAutoPlay()
        }
    }

    override fun stayEventKey(): String {
        return "stay_tab"
    }
}
