/*
 * Shows a banner carousel, a catalog list, and a container holding one card segment per catalog,
 * of which only the selected segment is shown. onCreateView gets ExploreViewModel, wires the
 * views, starts loading through initData, then observes banners, catalogs and selectedCatalog to
 * update the UI. The progress bar retry and pull-to-refresh both call initData again, and the
 * catalogs observer ends both the loading state and the refresh. Visibility and lifecycle
 * callbacks pause or resume impression tracking and banner autoplay, and log a banner impression
 * when the page becomes visible.
 */
package com.garnomex.biz.circle.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.main.adapter.CatalogAdapter
import com.garnomex.biz.circle.main.explore.ExploreSegment
import com.garnomex.biz.circle.main.explore.ExploreSegmentView
import com.garnomex.biz.circle.main.viewmodel.ExploreViewModel
import com.garnomex.biz.circle.main.widget.CircleBannerHolder
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

class SquareFragment : BaseFragment() {
    private lateinit var progressBar: BcyProgress
    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var catalogRecyclerView: RecyclerView
    private lateinit var cardsContainer: FrameLayout

    private var cardsWidget: CircleBannerHolder? = null
    private var catalogAdapter: CatalogAdapter? = null

    private val impressionManager: SimpleImpressionManager = SimpleImpressionManager()
    /**
     * Holds one segment per catalog, in catalog order, so the selected catalog index picks its
     * segment here. It is rebuilt on every catalogs update.
     */
    private val cardList: ArrayList<ExploreSegmentView> = arrayListOf()

    private var viewModel: ExploreViewModel? = null
    /**
     * Falls back to 0 when there is no view model.
     */
    private val currentPosition
        get() = viewModel?.getSelectedCatalogIndex() ?: 0

    /**
     * Last value passed to onVisibilityChanged, so onResume only restarts autoplay while the page
     * is showing.
     */
    private var visible: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_circle_square, container, false)
        // The view model must exist before initData and observeViewModel run. The observers touch
        // progressBar, refreshLayout and the adapter, so they are registered after those views are
        // assigned.
        viewModel = ViewModelProviders.of(this).get(ExploreViewModel::class.java)
        initUi(root)
        initAction()
        initProgressbar(root)
        initData()
        observeViewModel()
        return root
    }

    override fun initProgressbar(rootview: View) {
        progressBar = rootview.findViewById(R.id.explore_progress)
        // Retry puts the bar back into its loading state and reloads both banners and catalogs.
        progressBar.setRetryListener({
            progressBar.state = ProgressState.ING
            initData()
        })
        progressBar.state = ProgressState.ING
    }

    override fun initUi(rootview: View) {
        refreshLayout = rootview.findViewById(R.id.explore_refresh_layout)
        refreshLayout.setRefreshHeader(RefreshHeaderView(context).apply {
            setBackgroundResource(R.color.transparent)
        })

        catalogRecyclerView = rootview.findViewById(R.id.rv_explore_catalog)
        context?.let {
            catalogRecyclerView.layoutManager = LinearLayoutManager(it)
            catalogAdapter = CatalogAdapter(it).also {
                it.showFooter(true)
            }
            catalogRecyclerView.adapter = catalogAdapter
        }

        cardsContainer = rootview.findViewById(R.id.fl_cards_container)
        // The banner holder is built from the whole root view and shares this fragment's
        // impression manager.
        cardsWidget = CircleBannerHolder(rootview).apply {
            this.setImpressionManager(impressionManager)
            this.setTrackHandler(this@SquareFragment)
        }
    }

    override fun initAction() {
        refreshLayout.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        // Both loads start together. Their results arrive on their own through the banners and
        // catalogs observers.
        viewModel?.loadBanners()
        viewModel?.loadExplore()
    }

    private fun observeViewModel() {
        viewModel?.apply {
            banners.observe(viewLifecycleOwner) { banners ->
                if (banners == null) {
                    cardsWidget?.hide()
                    return@observe
                }
                cardsWidget?.show()
                cardsWidget?.bindBanners(banners)
                cardsWidget?.startAutoPlay()
            }

            catalogs.observe(viewLifecycleOwner) {
                // A null catalog list counts as a failed load: the bar goes to FAIL, where retry
                // is offered, and the refresh spinner is stopped.
                if (it == null) {
                    progressBar.state = ProgressState.FAIL
                    refreshLayout.finishRefresh()
                    return@observe
                }
                catalogAdapter?.catalogs = it
                // A click only forwards the index to the view model. The selectedCatalog observer
                // then applies the selection.
                catalogAdapter?.onCatalogClickListener = { index ->
                    viewModel?.selectCatalog(index)
                }
                catalogAdapter?.notifyDataSetChanged()

                context?.also { context ->
                    cardList.clear()
                    cardsContainer.removeAllViews()
                    for (catalog in it) {
                        val cardseg = ExploreSegment(this@SquareFragment, context, impressionManager)
                        cardseg.catalog = catalog
                        cardseg.setNextHandler(this@SquareFragment)
                        cardList.add(cardseg)
                        cardsContainer.addView(cardseg.getView())
                    }
                }
                progressBar.state = ProgressState.DONE
                refreshLayout.finishRefresh()
            }

            selectedCatalog.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                catalogAdapter?.selectedIndex = currentPosition
                catalogAdapter?.notifyDataSetChanged()

                // Every segment is hidden first, so exactly one is visible after the show below.
                cardList.forEach { item ->
                    item.hide()
                }

                // Cards are pushed only into the selected segment, and only once the view model
                // reports them loaded. For example, selecting index 2 hides segments 0 to 2, sets
                // cards on segment 2 and shows it.
                if (viewModel?.isLoaded == true) {
                    cardList[currentPosition].apply {
                        this.setCards(viewModel?.exploreCards)
                        if (this is ExploreSegment) {
                            // since is copied only when the segment is an ExploreSegment.
                            this.since = viewModel!!.since
                        }
                    }
                }

                cardList[currentPosition].show()
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        if (visible) {
            impressionManager.resumeImpressions()
            // With no banner value yet, nothing is logged and autoplay is not restarted here.
            val bannerList = viewModel?.banners?.value ?: return
            // This is the carousel's page index, which shadows the catalog-based currentPosition
            // property.
            val currentPosition = cardsWidget?.getCurrentPosition()
            if (bannerList.isNotEmpty() && currentPosition != null) {
                val data = bannerList[currentPosition]
                val bannerCode = data.code
                // 广告曝光
                val event = Event.create("banner_impression")
                    .addParams("current_page", "discovery")
                    .addParams("position", "main_banner")
                    .addParams("banner_impression_type", "base_banner")
                // Extra log parameters are parsed as JSON and merged into the event.
                if (!data.logParams.isNullOrEmpty()) {
                    event.addParams(JSONObject(data.logParams))
                }
                // The push service gets the banner code and the event before the event is logged.
                CMC.getService(IPushService::class.java).parseReportData(bannerCode, event)
                EventLogger.log(event)
                cardsWidget?.startAutoPlay()
            }
        } else {
            // While hidden, impressions are paused and the carousel stops.
            impressionManager.pauseImpressions()
            cardsWidget?.stopAutoPlay()
        }
        this.visible = visible
    }

    override fun onPause() {
        super.onPause()
        // Autoplay stops on pause. onResume restarts it only if the page was last reported
        // visible.
        cardsWidget?.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        if (visible) {
            cardsWidget?.startAutoPlay()
        }
    }

    override fun getCurrentPageInfo(): PageInfo? {
        // The page info is created once and then reused.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag_square")
        }
        return currentPageInfo
    }
}
