/*
 * Shows a comic discovery feed in a two-column grid. A presenter created with the fragment loads
 * banners, reading history, trays and a paged comic list, then calls back into the view methods
 * here, which put each block into one ListController. Blocks are placed relative to each other:
 * the banner at position 0, the history title and row after it, trays after those, then a titled
 * section and the detail items at the end. A scroll listener fades the top header to white, and a
 * backdrop image behind the list takes its picture and a tinted gradient from the first available
 * cover.
 */
package com.garnomex.biz.comic.discover

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActivity
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.discover.list.actionType
import com.garnomex.biz.comic.discover.list.BannerData
import com.garnomex.biz.comic.discover.list.BannerDelegate
import com.garnomex.biz.comic.discover.list.bannerViewType
import com.garnomex.biz.comic.discover.list.ComicDetailDelegate
import com.garnomex.biz.comic.discover.list.ComicDetailFullDelegate
import com.garnomex.biz.comic.discover.list.ComicDetailTypedDelegate
import com.garnomex.biz.comic.discover.list.HistoryData
import com.garnomex.biz.comic.discover.list.HistoryDelegate
import com.garnomex.biz.comic.discover.list.SectionDelegate
import com.garnomex.biz.comic.discover.list.SectionItem
import com.garnomex.biz.comic.discover.list.TrayDelegate
import com.garnomex.biz.comic.discover.model.ComicBanner
import com.garnomex.biz.comic.discover.model.ComicListInfo
import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.biz.comic.discover.presenter.DiscoverPresenterImpl
import com.garnomex.biz.comic.discover.ui.FringeHeader
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.commonbiz.widget.text.DrawableTextView
import com.garnomex.commonbiz.widget.viewgroup.DotContainer
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageBitmapListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.BcyColorUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.facebook.imagepipeline.common.ResizeOptions
import com.scwang.smartrefresh.layout.f.d
import org.json.JSONObject
import java.util.ArrayList
import java.util.Random

/**
 * Serves as the DiscoverView for its presenter, handles clicks on the three header controls
 * itself, and reports the "comic" scene for tracking.
 */
class ComicFragment : ContentFragment(), View.OnClickListener, DiscoverContract.DiscoverView, IScene {

    /**
     * Scroll distance over which the header fades from transparent to opaque white: 48dp plus the
     * notch status bar height, in pixels.
     */
    private val headerHeight: Int = UIUtils.dip2px(48, App.context()) +
            UIUtils.getFringeStatusBarHeight(App.context())
    private val grayColor: Int = ContextCompat.getColor(App.context(), R.color.D_Gray)
    private val whiteColor: Int = ContextCompat.getColor(App.context(), R.color.D_White)
    private val hardGrayColor: Int = ContextCompat.getColor(App.context(), R.color.D_HardGray)
    /**
     * White's RGB channels, combined with a changing alpha while scrolling so the header fades in
     * as white.
     */
    private val whiteRed = Color.red(whiteColor)
    private val whiteGreen = Color.green(whiteColor)
    private val whiteBlue = Color.blue(whiteColor)

    /**
     * Each block is one long-lived object, so the same instance can be found with getItemIndex and
     * updated in place instead of being added twice.
     */
    private val bannerModel by lazy { BannerData() }
    private val historyModel by lazy { HistoryData() }
    /**
     * Title item shown above the history row; its actionId is the actionType that the action
     * consumer in initRecycler maps to opening HistoryActivity.
     */
    private val historyTray by lazy {
        SectionItem().apply {
            title = App.context().getString(R.string.history_read)
            subtitle = App.context().getString(R.string.look_for_more)
            iconRes = R.drawable.d_ic_sys_arrow
            actionId = actionType
            bottomMargin = 0
        }
    }
    /**
     * Trays currently in the list, kept so showTrays can remove the previous set before inserting
     * a new one.
     */
    private val trays: ArrayList<ComicTray> = ArrayList()
    /**
     * Section item placed before the detail items; its title is filled from ComicListInfo on each
     * refresh.
     */
    private val moreTray by lazy {
        SectionItem().apply {
            title = ""
            subtitle = ""
        }
    }
    /**
     * Every ComicDetail added to the list so far, in order; used to remove them on refresh, to
     * skip repeated itemIds on load-more, and as the base for the next index.
     */
    private val historyDetails: ArrayList<ComicDetail> = ArrayList()
    /**
     * Passed into the list context, so the delegates' impressions can be paused and resumed when
     * the fragment's visibility changes.
     */
    private val impressionManager: SimpleImpressionManager = SimpleImpressionManager()

    /**
     * Tinted icon pairs swapped by applyHeaderStyle: white over the banner image, hard gray once
     * the header is opaque.
     */
    private val bookshelfIconWhite: Drawable? by lazy { WidgetUtil.getDrawable(R.drawable.comic_nav_bookshelf, R.color.D_White) }
    private val bookshelfIconGray: Drawable? by lazy { WidgetUtil.getDrawable(R.drawable.comic_nav_bookshelf, R.color.D_HardGray) }

    private val categoryIconWhite: Drawable? by lazy { WidgetUtil.getDrawable(R.drawable.comic_nav_category, R.color.D_White) }
    private val categoryIconGray: Drawable? by lazy { WidgetUtil.getDrawable(R.drawable.comic_nav_category, R.color.D_HardGray) }

    /**
     * Float banner last shown by showBannerItem; showEmpty clears it, and trackBannerImpression
     * logs nothing while it is null.
     */
    private var banner: Banner? = null
    private lateinit var bannerBgMask: ImageView
    private lateinit var bannerBg: ImageView
    private lateinit var bannerBgCover: View
    /**
     * Bitmap drawable currently used as the backdrop, kept so the next image can cross-fade from
     * it; refreshAll clears it, so the next image appears without a transition.
     */
    private var bannerDrawable: Drawable? = null

    /**
     * Limits the impression logged from showBannerItem to its first call; later impressions come
     * from onVisibilityChanged.
     */
    private var firstBannerShow = true

    lateinit var refreshView: BcyRefreshLayout
    private lateinit var recycleView: RecyclerView
    private lateinit var listController: ListController
    private lateinit var listAdapter: ListAdapter
    private lateinit var bcyProgress: BcyProgress
    private lateinit var discoverHeader: View
    private lateinit var searchGuide: DrawableTextView
    private lateinit var bookShelfBtn: ImageView
    private lateinit var categoryBtn: ImageView
    lateinit var floatIv: BcyImageView
    var bookshelfDot: DotContainer? = null
    private lateinit var loadMoreManager: LoadMoreManager
    /**
     * Attached in init and detached in onDestroy.
     */
    private var presenter: DiscoverContract.DiscoverPresenter = DiscoverPresenterImpl(this)
    /**
     * Cursor from the last ComicListInfo, sent back to the presenter when more items are
     * requested.
     */
    private var since: String = ""

    init {
        presenter.attach()
    }

    companion object {
        const val TAG = "ComicFragment"
    }

    /**
     * Order matters: initUi builds the views and the ListController that initAction and the
     * presenter callbacks started by initData rely on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.comic_fragment_layout, container, false)

        initArgs()
        initUi(contentView)
        initAction()
        initData()
        return contentView
    }

    override fun initUi(rootView: View) {
        if (context == null) {
            return
        }

        (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                -UIUtils.getFringeStatusBarHeight(App.context())
        val context = requireContext()
        val header = FringeHeader(context)

        refreshView = rootView.findViewById(R.id.comic_discover_refresh)
        refreshView.a(header)
        refreshView.d((header.headerHeightDp + UIUtils.px2dip(header.statusBarHeight, context)).toFloat())

        searchGuide = rootView.findViewById(R.id.comic_search_guide)

        bookShelfBtn = rootView.findViewById(R.id.comic_bookshelf_btn)
        categoryBtn = rootView.findViewById(R.id.comic_category_btn)
        floatIv = rootView.findViewById(R.id.comic_float_iv)

        bcyProgress = rootView.findViewById(R.id.common_progress)
        bcyProgress.state = ProgressState.ING

        bannerBg = rootView.findViewById(R.id.comic_banner_bg)
        bannerBgMask = rootView.findViewById(R.id.comic_banner_bg_mask)
        bannerBgCover = rootView.findViewById(R.id.comic_banner_bg_cover)

        discoverHeader = rootView.findViewById(R.id.comic_discover_header)

        bookshelfDot = rootView.findViewById(R.id.comic_bookshelf_container)

        // 刘海屏适配
        val paddingTop = discoverHeader.paddingTop + UIUtils.getFringeStatusBarHeight(context)
        discoverHeader.setPadding(
                discoverHeader.paddingLeft,
                paddingTop,
                discoverHeader.paddingRight,
                discoverHeader.paddingBottom
        )
        // The height grows by the full new top padding: for example, an original padding of 8px
        // plus an 80px status bar adds 88px to the height, while the padding itself grows by 80px.
        discoverHeader.layoutParams.height += paddingTop

        initRecycler(rootView)
    }

    /**
     * Picks the detail delegate from the feed-style experiment flag: 1 uses
     * ComicDetailTypedDelegate, 2 uses ComicDetailFullDelegate, and any other value uses
     * ComicDetailDelegate. The other four delegates are the same in all three cases.
     */
    private fun createDelegates(): List<Delegate<*, *>> {
        return when(ExperimentFlags.getComicTabNewFeedStyle(true)) {
            1 ->  listOf<Delegate<*, *>>(BannerDelegate(), SectionDelegate(), HistoryDelegate(), TrayDelegate(),
                    ComicDetailTypedDelegate())
            2 -> listOf<Delegate<*, *>>(BannerDelegate(), SectionDelegate(), HistoryDelegate(), TrayDelegate(),
                    ComicDetailFullDelegate())
            else -> listOf<Delegate<*, *>>(BannerDelegate(), SectionDelegate(), HistoryDelegate(), TrayDelegate(),
                    ComicDetailDelegate())
        }
    }

    private fun initRecycler(rootView: View) {
        recycleView = rootView.findViewById(R.id.comic_discover_recyclerview)
        listAdapter = ListAdapter(ListContext(context, this, impressionManager), createDelegates())
        listController = listAdapter.controller
        val layoutManager = SafeGridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = listAdapter.createSpanSizeLookup(2, 2)
        recycleView.layoutManager = layoutManager
        // Returns true when an action is handled here and false otherwise. History title actions
        // open HistoryActivity; banner actions whose payload is a Banner or null update the
        // backdrop.
        listAdapter.setActionConsumer { viewHolder, action ->
            val type = action.type
            if (type == actionType) {
                // Sets the tracking entrance before the activity starts, so its events carry
                // scene_name comic_history.
                EntranceManager.getInstance().setEntrance(object : TrackHandlerWrapper() {
                    override fun handleTrackEvent(event: Event) {
                        event.addParams("scene_name", "comic_history")
                    }
                })
                // Without a context, the action is reported as not handled.
                HistoryActivity.start(context ?: return@setActionConsumer false, 1)
                return@setActionConsumer true
            } else if (type == bannerViewType) {
                val payload = action.payload
                // A null payload still counts as a banner action and passes a null URL to
                // setBannerBackground.
                if (payload == null || payload is Banner) {
                    val banner: Banner? = payload as Banner?
                    setBannerBackground(banner?.cover)
                    return@setActionConsumer true
                }
            }
            return@setActionConsumer false
        }
        loadMoreManager = LoadMoreManager(
                requireContext(),
                listAdapter,
                recycleView
        )
        // Load-more requests start only once a first page has filled historyDetails, and they
        // reuse that page's since cursor.
        loadMoreManager.setHeaderHolder(LoadMoreManager.LoadMoreListener {
            if (historyDetails.isNotEmpty()) {
                presenter.loadComicList(since, "loadmore")
            }
        })
        // The retry listener only removes the footer; it does not request data again.
        loadMoreManager.setHeaderListener(LoadMoreManager.RetryListener {
            loadMoreManager.detachHeader()
        })

        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The fade runs only while the first item is on screen; once it scrolls off, the
                // header is forced to its solid state.
                if (firstVisibleItemPosition == 0) {
                    val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                    // Past headerHeight, the header stays solid white with gray icons.
                    if (computeVerticalScrollOffset > headerHeight) {
                        resetHeader()
                    } else {
                        applyHeaderStyle(true)
                        // Fraction of the fade range scrolled, from 0 to 1. For example,
                        // headerHeight 240px and offset 60px give 0.25, a header alpha of
                        // (0.25*255+0.5) truncated to 64, and the backdrop cover at 25% opacity.
                        val arg = computeVerticalScrollOffset.toFloat() / headerHeight
                        val rgb = Color.argb((arg * 255 + 0.5f).toInt(), whiteRed, whiteGreen, whiteBlue)
                        discoverHeader.setBackgroundColor(rgb)
                        bannerBgCover.alpha = arg
                    }
                } else {
                    resetHeader()
                }
            }
        })
    }

    /**
     * Loads the bitmap for url and derives a theme color from it, with white as the fallback. The
     * mask gradient then runs from that color at alpha 204 (80%) to white, and the backdrop
     * cross-fades over 500 ms from the previous bitmap when there is one. Failures and null
     * bitmaps leave the current backdrop unchanged.
     */
    private fun setBannerBackground(url: String?) = XImageLoader.getInstance().getBitmap(url, null, object : XImageBitmapListener {
        override fun onSuccess(bitmap: Bitmap?) {
            if (bitmap == null) return
            BcyColorUtils.getThemeColor(bitmap, Color.WHITE, {
                val bgMask: ImageView = bannerBgMask
                (bgMask.background as? GradientDrawable)?.apply {
                    // mutate gives this background its own state, so changing the colors does not
                    // reach other drawables that share it.
                    mutate()
                    colors = intArrayOf(Color.argb((255 * 0.8).toInt(), Color.red(it), Color.green(it), Color.blue(it)), ContextCompat.getColor(App.context(), R.color.D_White))
                }
                val baseDrawable = BitmapDrawable(App.context().resources, bitmap)
                val lastDrawable = bannerDrawable?.let {
                    TransitionDrawable(arrayOf(it, baseDrawable)).apply {
                        isCrossFadeEnabled = true
                        startTransition(500)
                    }
                }

                // Only the plain bitmap is remembered, so the next transition starts from this
                // image and not from a nested TransitionDrawable.
                bannerDrawable = baseDrawable
                bannerBg.setImageDrawable(lastDrawable ?: baseDrawable)
            })
        }

        override fun onFailed() {

        }
    })

    /**
     * Banners take precedence: history, trays and the comic list set the backdrop only while the
     * banner item holds no banners.
     */
    private fun setBannerBackgroundIfEmpty(url: String?) {
        if (bannerModel.banners.isNullOrEmpty()) {
            setBannerBackground(url)
        }
    }

    /**
     * Both the refresh layout's listener and the progress view's retry run refreshAll; retry shows
     * the loading state first.
     */
    override fun initAction() {
        refreshView.a(d {
            refreshAll()
        })

        bcyProgress.setRetryListener({
            bcyProgress.state = ProgressState.ING
            refreshAll()
        })

        searchGuide.setOnClickListener(this)
        bookShelfBtn.setOnClickListener(this)
        categoryBtn.setOnClickListener(this)
    }

    /**
     * Each target needs a context, so clicks while detached do nothing. Search opens with the
     * current guide text, which showComicList sets to a random title.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comic_search_guide -> {
                context?.let {
                    CMC.getService(ISearchService::class.java).gotoSearch(it, ISearchService.SearchParam(searchGuide.text.toString(), false))
                }
            }
            R.id.comic_bookshelf_btn -> {
                context?.let {
                    CMC.getService(IUserService::class.java).goBookshelf(it)
                }
            }
            R.id.comic_category_btn -> {
                context?.let {
                    CMC.getService(IComicService::class.java).goComicCategory(it)
                }
            }
        }
    }

    /**
     * First load: refresh for the comic list, plus banner and trays; the presenter answers through
     * the show callbacks.
     */
    override fun initData() {
        presenter.refresh()
        presenter.loadBanner()
        presenter.loadTray()
    }

    /**
     * Uses reload instead of refresh, and drops the remembered backdrop so the next image is set
     * without a cross-fade.
     */
    private fun refreshAll() {
        presenter.reload()
        presenter.loadBanner()
        presenter.loadTray()
        bannerDrawable = null
    }

    override fun showLoading() {
        bcyProgress.state = ProgressState.ING
    }

    /**
     * Marks the progress view done; stopRefresh instead leaves it in the FAIL state, where the
     * retry listener applies.
     */
    override fun hideEmpty() {
        refreshView.k()
        bcyProgress.state = ProgressState.DONE
    }

    override fun stopRefresh() {
        refreshView.k()
        bcyProgress.state = ProgressState.FAIL
    }

    /**
     * An empty or null banner list goes to showMessage. Otherwise the backdrop takes the taller
     * 221dp height and the banner item is added at 0 or updated.
     */
    override fun showBanner(banner: ComicBanner): Unit {
        if (banner.list.isNullOrEmpty()) {
            showMessage("")
            return
        }
        updateBannerHeight(false)
        refreshView.k()
        setBannerData(banner)
        refreshBannerList()
    }

    override fun showMessage(s: String?) {
        // The banner item stays at position 0 with null banners instead of being removed, so
        // history and trays are still placed after it.
        bannerModel.banners = null
        addOrUpdateItem(bannerModel, 0)
        updateBannerHeight(true)
    }

    /**
     * The backdrop is 154dp tall without banners and 221dp with them; the mask is 1dp taller than
     * the image.
     */
    private fun updateBannerHeight(oneTray: Boolean) {
        val height = if (oneTray) UIUtils.dip2px(154, context) else UIUtils.dip2px(221, context)
        bannerBg.apply {
            layoutParams.height = height
        }
        bannerBgMask.let {
            it.layoutParams.height = height + UIUtils.dip2px(1, context)
        }
    }

    private fun refreshBannerList() {
        addOrUpdateItem(bannerModel, 0)
    }

    private fun setBannerData(banner: ComicBanner) {
        bannerModel.banners = banner.list
    }

    /**
     * Shows the float banner as a 60dp square image. Tapping it opens the banner's deep link and
     * logs banner_click with the banner's own log parameters.
     */
    override fun showBannerItem(banner: Banner) {
        this.banner = banner
        floatIv.visibility = View.VISIBLE
        val size = UIUtils.dip2px(60, App.context())
        XImageLoader.getInstance().displayImage(banner.cover, floatIv, CommonImageOptions().setResizeOptions(ResizeOptions.forSquareSize(size)))
        floatIv.setOnClickListener { view ->
            DeepLinkDispatcher2.openDeepLink(context, Uri.parse(banner.link), true)
            val event = Event.create("banner_click")
            // logParam is turned into a JSONObject and its keys are merged into the event.
            banner.logParam?.let { event.addParams(JSONObject(it)) }
            event.addParams("banner_impression_type", "comic_float_banner")
            EventLogger.log(this@ComicFragment, event)
        }

        if (firstBannerShow) {
            trackBannerImpression()
        }
        firstBannerShow = false
    }

    /**
     * Hides the float banner and clears it, so trackBannerImpression logs nothing.
     */
    override fun showEmpty(reason: String?) {
        banner = null
        floatIv.visibility = View.GONE
    }

    /**
     * The refreshing flag is shown only through the bookshelf dot.
     */
    override fun setRefreshing(refreshing: Boolean) {
        bookshelfDot?.dotShow = refreshing
    }

    /**
     * History is shown as a title item plus a row directly after the banner; an empty or null list
     * removes both.
     */
    override fun showHistory(info: ComicHistoryInfo) {
        historyModel.historyInfo = info
        if (info.comicList.isNullOrEmpty()) {
            removeItem(historyTray)
            removeItem(historyModel)
        } else {
            // One after the banner, or 0 without a banner; for example, a banner at 0 puts the
            // title at 1 and the row at 2.
            addOrUpdateItem(historyTray, listController.getItemIndex(bannerModel)
                    .let { if (it >= 0) it + 1 else 0 })
            // The -1 fallback appends the row at the end, and is reached only if the title is not
            // found.
            addOrUpdateItem(historyModel, listController.getItemIndex(historyTray)
                    .let { if (it >= 0) it + 1 else -1 })

            // The first history entry's horizontal cover becomes the backdrop while no banners are
            // loaded.
            setBannerBackgroundIfEmpty(info.comicList!![0].horizontalCover?.imageUrl)
        }
    }

    /**
     * Replaces all previous trays with the new list. The list goes after the history row, else
     * after the banner, else at 0; for example, banner 0, title 1 and history 2 put trays from 3
     * onward.
     */
    override fun showTrays(list: List<ComicTray>) {
        for (tray in trays) {
            listController.removeItem(tray)
        }
        trays.clear()
        var index = listController.getItemIndex(historyModel)
                .let {
                    if (it >= 0) it + 1 else
                        listController.getItemIndex(bannerModel)
                                .let { position -> if (position >= 0) position + 1 else 0 }
                }
        trays.addAll(list)
        listController.addItems(index, list)

        // The first tray's first comic supplies the backdrop only when there is no history and no
        // banner, giving the order banner, history, tray, then comic list.
        if (list.isNotEmpty() && list[0].comicList.isNullOrEmpty().not()) {
            if (historyModel.historyInfo?.comicList.isNullOrEmpty()) {
                setBannerBackgroundIfEmpty(list[0].comicList!![0].horizontalCover?.imageUrl)
            }
        }
    }

    /**
     * Merges a page of details into the list. "refresh" removes all earlier details, numbers the
     * new ones from 0, and updates the section title and search hint. Any other direction appends
     * only the items whose itemId is not already shown, numbering on from the current count. The
     * since cursor is stored even when the list is null.
     */
    override fun showComicList(info: ComicListInfo, direction: String) {
        since = info.since.orEmpty()
        // A null list goes through showToast, which refreshes the load-more footer.
        if (info.comicList == null) {
            showToast("")
            return
        }
        var details = ArrayList<ComicDetail>()

        if ("refresh" == direction) {
            for (comicDetail in historyDetails) {
                if (listController.getItemIndex(comicDetail) >= 0) {
                    listController.removeItem(comicDetail)
                }
            }
            historyDetails.clear()
            details.addAll(info.comicList!!)
            var index = 0
            for (detail in details) {
                detail.index = index++
            }
            moreTray.title = info.title
            // Index -1 appends the section item at the end the first time, after any trays; later
            // refreshes only update it.
            addOrUpdateItem(moreTray, -1)
            if (!info.comicList.isNullOrEmpty()) {
                // Picks a random title from this page as the search hint; a null entry or an empty
                // title leaves the hint unchanged.
                val title = info.comicList!![Random().nextInt(info.comicList!!.size)]?.title
                if (title.isNullOrEmpty().not()) {
                    searchGuide?.text = title
                }
                val isEmptyBanner = historyModel.historyInfo?.comicList.isNullOrEmpty()
                // The page's first cover is the last choice for the backdrop. It is used only with
                // no history, no usable first tray and no banners.
                if (isEmptyBanner && (trays.isEmpty() || trays[0].comicList.isNullOrEmpty())) {
                    setBannerBackgroundIfEmpty(info.comicList?.get(0)?.horizontalCover?.imageUrl)
                }
            }
        } else {
            // 加载更多时跳过已展示过的条目
            var index = historyDetails.size
            // Each item is compared by itemId against all earlier details. For example, 20 shown
            // and a page of 10 with 3 repeats adds 7 items, indexed 20 to 26.
            for (comicDetail in info.comicList?: emptyList<ComicDetail>()) {
                var isSame = false
                for (history in historyDetails) {
                    if (comicDetail.itemId == history.itemId) {
                        isSame = true
                        break
                    }
                }
                if (!isSame) {
                    comicDetail.index = index++
                    details.add(comicDetail)
                }
            }
        }
        historyDetails.addAll(details)
        // An empty result, from an empty refresh or a page with nothing new, shows the load-more
        // footer instead of adding items.
        if (details.isEmpty()) {
            loadMoreManager.showHeader()
        } else {
            // Items are added on the next frame through post; historyDetails is already updated,
            // so a load-more that fires before then still dedupes against them.
            recycleView.post {
                listController.addItems(details)
                loadMoreManager.detachHeader()
            }
        }
    }

    override fun showToast(message: String?) {
        if (Logger.debug()) {
            Logger.d("ComicFragment", "getHotFailed")
        }
        loadMoreManager.refreshHeader()
    }

    /**
     * Adds the item when the controller does not hold it, at index or at the end when index is
     * negative. Otherwise it updates the item, passing the current time as the second argument.
     */
    private fun addOrUpdateItem(item: Any, index: Int) {
        if (listController.getItemIndex(item) < 0) {
            if (index >= 0) {
                listController.addItem(index, item)
            } else {
                listController.addItem(item)
            }
        } else {
            listController.updateItem(item, System.currentTimeMillis())
        }
    }

    /**
     * Removing an item that is not in the list does nothing.
     */
    private fun removeItem(item: Any) {
        if (listController.getItemIndex(item) >= 0) {
            listController.removeItem(item)
        }
    }

    /**
     * Does nothing before onCreateView has set up the views; otherwise scrolls the list back to
     * the top.
     */
    override fun onPageShown() {
        if (this::refreshView.isInitialized) {
            recycleView.scrollToPosition(0)
            refreshView.b(0, 250, 1f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * Showing the tab again after the first time reloads content, banner and trays, and logs the
     * float banner impression again while it is visible. Hiding the tab pauses list impressions.
     */
    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)
        if (visible) {
            if (!isFirstTimeVisible && isAdded) {
                presenter.refreshContent()
                presenter.loadBanner()
                presenter.loadTray()
            }
            impressionManager.resumeImpressions()
            if (this::floatIv.isInitialized && floatIv.visibility == View.VISIBLE) {
                trackBannerImpression()
            }
        } else {
            impressionManager.pauseImpressions()
        }
    }

    /**
     * Returns without a float banner; otherwise logs banner_impression with the same parameters as
     * the click event.
     */
    private fun trackBannerImpression() {
        banner?: return
        val event = Event.create("banner_impression")
        banner?.logParam?.let { event.addParams(JSONObject(it)) }
        event.addParams("banner_impression_type", "comic_float_banner")
        EventLogger.log(this@ComicFragment, event)
    }

    /**
     * light is the style over the banner image: white icons and text on black10 shapes. Otherwise
     * the icons are gray with no backgrounds, and the search field uses the gray semicircle shape.
     */
    private fun applyHeaderStyle(light: Boolean) {
        if (light) {
            bookShelfBtn.setImageDrawable(bookshelfIconWhite)
            bookShelfBtn.setBackgroundResource(R.drawable.comic_shape_black10_circle)
            categoryBtn.setImageDrawable(categoryIconWhite)
            categoryBtn.setBackgroundResource(R.drawable.comic_shape_black10_circle)
            searchGuide.setDrawableTint(R.color.D_White)
            searchGuide.setTextColor(whiteColor)
            searchGuide.setBackgroundResource(R.drawable.comic_shape_black10_semicircle)
        } else {
            bookShelfBtn.setImageDrawable(bookshelfIconGray)
            bookShelfBtn.background = null
            categoryBtn.setImageDrawable(categoryIconGray)
            categoryBtn.background = null
            searchGuide.setDrawableTint(R.color.D_Gray)
            searchGuide.setTextColor(grayColor)
            searchGuide.setBackgroundResource(R.drawable.comic_shape_custom_gray_semicircle)
        }
    }

    /**
     * Solid state: gray style, a white header and the backdrop cover fully opaque.
     */
    private fun resetHeader() {
        applyHeaderStyle(false)
        discoverHeader.setBackgroundColor(whiteColor)
        bannerBgCover.alpha = 1f
    }

    /**
     * Creates the page info once, with tab_name set to comic, and returns the same instance
     * afterward.
     */
    override fun getCurrentPageInfo(): PageInfo {
        currentPageInfo ?: kotlin.run {
            currentPageInfo = PageInfo.create("comic").addParams("tab_name", "comic")
        }
        return currentPageInfo
    }

    override fun sceneName(): String {
        return "comic"
    }

    override fun subSceneName(): String? {
        return null
    }

    override fun stayEventKey(): String {
        return "stay_tab"
    }

    override fun showWarning(warning: String?) {
    }

    override fun showNotice(notice: String?) {
    }
}
