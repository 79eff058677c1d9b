/*
 * Runs a video item detail page. onCreate reads the item id and optional parameters from the
 * argument bundle, styles the system bars and picks an entry animation. Once that animation ends,
 * the page asks ComplexDetailPresenter for the item. The presenter answers through showDetail or
 * showError, which keep the Complex and pass it to the video sections held in a
 * PageWidgetSectionHost. That host is built in onViewCreated and also receives this page's
 * lifecycle, configuration and back presses; any dispatch made while it is still null is dropped.
 * Sections report back through onEvent, and a StartPlayingEvent arrives over the greenrobot
 * EventBus; together they fill the load timings in perfStats, while the tracking hooks add item,
 * author and log parameters to outgoing events.
 */
package com.garnomex.biz.item.detail.controller

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject
import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryTagRepository
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.presenter.ComplexDetailPresenter
import com.garnomex.biz.item.detail.timing.DetailLoadTimeData
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.detail.view.section.ItemMenuSection
import com.garnomex.biz.item.detail.view.section.PageWidgetSectionHost
import com.garnomex.biz.item.detail.view.section.SectionHost
import com.garnomex.biz.item.detail.view.section.video.BottomShadowSection
import com.garnomex.biz.item.detail.view.section.video.VideoBottomCommentSection
import com.garnomex.biz.item.detail.view.section.video.VideoEventSection
import com.garnomex.biz.item.detail.view.section.video.VideoPlayerSection
import com.garnomex.biz.item.detail.view.section.video.VideoSection
import com.garnomex.biz.item.detail.view.section.video.VideoStatusSection
import com.garnomex.biz.item.detail.view.section.video.VideoTabSection
import com.garnomex.biz.item.detail.view.section.video.VideoTabSection2
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.service.detail.ids.ItemId
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.components.report.StayTimeReporter
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StayItem
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.ui.page.anim.IPageWidgetAnimation
import com.garnomex.lib.ui.page.anim.PageAnimationRes
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.StartPlayingEvent
import com.garnomex.lib.videocore.event.VideoEvent
import com.bytedance.common.utility.Logger
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OSUtils
import de.greenrobot.daoexample.model.HistoryTagsContainer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view (showDetail/showError), supplies stay-time data through
 * getStayItem, and receives section events through onEvent.
 */
class DetailController : TrackablePageWidget, DetailContracts.DetailLoadView, IStayPage, EventBus2.EventListener {
    /**
     * Built with this page as its view; property initializers run before either constructor body,
     * so the presenter exists before onCreate.
     */
    private val presenter: ComplexDetailPresenter = ComplexDetailPresenter(this)
    /**
     * Stays empty if the bundle lacks item_id; in that case onCreate finishes the page, and
     * requestDetail refuses to load.
     */
    private var itemId = ""
    private var actionSource = ""
    private var optionalParam: GoDetailOptionalParam? = null
    /**
     * Lets reportRenderTime record the render time at most once per page.
     */
    private var videoRenderReported = false
    private var startTime: Long = 0
    /**
     * Reset on every onResume, so getStayItem measures only the time since the latest resume.
     */
    private var resumeTime: Long = 0
    private var sectionGroup: SectionHost? = null
    private var complex: Complex? = null
    /**
     * Shared by onVideoStartEvent and the vd_first_frame_rendered branch of onEvent; once it is
     * true, onVideoStartEvent ignores later start events.
     */
    private var firstFrameRendered = false
    /**
     * Starts as the vid from the optional params and is replaced by video_info.vid in showDetail;
     * onVideoStartEvent accepts only events whose videoId matches it.
     */
    private var vid: String? = null
    private var playerSection: VideoPlayerSection? = null
    /**
     * Stays true until trackGoDetail has logged go_detail, so that event is sent at most once.
     */
    private var pendingGoDetailEvent = true
    private val perfStats = DetailLoadTimeData()

    /**
     * These defaults are overwritten in onCreate; there, collectionId falls back to -2 when no
     * optional params are present, not to -1.
     */
    private var collectionItemCtime = -1
    private var collectionItemOt = -1.0
    private var authorId = ""
    private var collectionId = -1
    private var type = ""

    /**
     * Only ever "hot" or "new"; the comment-sort event changes it, and getCurrentPageInfo reports
     * it as the branch page.
     */
    private var sortOrder = "hot"

    constructor(base: Activity) : super(base) {
        // enterTime is the base for layoutCreatedTime and videoStartPlayTime, so it is set before
        // anything else.
        perfStats.enterTime = System.currentTimeMillis()
        // Registration lets onVideoStartEvent receive StartPlayingEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    constructor(base: Activity, bundle: Bundle?) : super(base, bundle) {
        // Same setup as the single-argument constructor, with the bundle passed up to the
        // superclass.
        perfStats.enterTime = System.currentTimeMillis()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.item_video_root_view, parent, false)
    }

    /**
     * With no item id, the page shows a toast, finishes, reports code -60001 and returns.
     * startTime, the stay reporter and the other fields are then never set.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val activity = activity
        if (activity is BaseActivity) {
            activity.setEnableMonitorFPS(true)
        }
        // The immersive bar styling runs only on Lollipop and later, and not on EMUI 3.x.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OSUtils.isEMUI3_x()) {
            ImmersionBar.with(activity).hideBar(BarHide.FLAG_SHOW_BAR).statusBarColor(R.color.black)
                .navigationBarColor(
                    R.color.white
                ).init()
        }
        itemId = bundle?.getString("item_id") ?: ""
        type = bundle?.getString("type") ?: ""
        if (itemId.isEmpty()) {
            MyToast.show(getString(R.string.content_not_exist))
            finish()
            ItemDetailTracker.reportItemDetailLoadWithCode("video", -60001)
            return
        }
        actionSource = bundle?.getString("action_source") ?: ""
        optionalParam = bundle?.getParcelable("params_video_optional")

        vid = optionalParam?.vid

        authorId = optionalParam?.authorId ?:""
        collectionId = optionalParam?.collectionId ?:-2
        collectionItemCtime = optionalParam?.collectionItemCtime ?:-1

        collectionItemOt = optionalParam?.collectionItemOt ?:-1.0

        val sourceViewRect = optionalParam?.detailAnimation?.sourceViewRect
        // When a non-empty source rectangle is given, its top and bottom are moved up by the
        // status bar height before VideoPageAnimation is built. For example, top 300 and bottom
        // 500 with a 60 px bar become 240 and 440.
        if (sourceViewRect?.isEmpty == false) {
            // 坐标减去状态栏
            sourceViewRect.top -= UIUtils.getStatusBarHeight(context)
            sourceViewRect.bottom -= UIUtils.getStatusBarHeight(context)
            animation = VideoPageAnimation(optionalParam!!.detailAnimation!!.sourceViewRect)
        } else {
            // Without a rectangle, a resource pair (enter, exit) is used if present; with neither,
            // the animation is left as it was.
            optionalParam?.detailAnimation?.animResource?.let {
                animation = PageAnimationRes(it.first, it.second)
            }
        }

        startTime = System.currentTimeMillis()
        startStayTimeReporter()

        // Writes the name of the source page into this page's own bundle under param_source_page.
        val bundle1 = this.bundle
        if (bundle1 != null) {
            val sourcePageInfo = sourcePageInfo
            bundle1.putString("param_source_page", sourcePageInfo?.pageName)
        }

        BcyGuardSecurity.reportEvent("view_item")
        EventBus.getDefault().post(ItemId(itemId))
        // Unlike the other perfStats stamps, this one is a duration measured from enterTime.
        perfStats.layoutCreatedTime = System.currentTimeMillis() - perfStats.enterTime
    }

    override fun onStart() {
        super.onStart()
        dispatchLifecycle2(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        dispatchLifecycle2(Lifecycle.Event.ON_RESUME)
        resumeTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        dispatchLifecycle2(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        dispatchLifecycle2(Lifecycle.Event.ON_STOP)
    }

    /**
     * Unregisters from EventBus before sending ON_DESTROY to the sections.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        dispatchLifecycle2(Lifecycle.Event.ON_DESTROY)
        presenter.refresh()
    }

    override fun onBackPressed(): Boolean {
        // A back press is consumed when any section reports itself active; otherwise the default
        // handling decides.
        return sectionGroup?.hasActiveSection() == true || super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sectionGroup?.dispatchConfiguration(newConfig)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Sections are created before ON_CREATE is dispatched, so they receive it; earlier
        // lifecycle calls reach a null host and are lost.
        initSections()
        dispatchLifecycle2(Lifecycle.Event.ON_CREATE)
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        // The detail request starts only once the entry animation has ended.
        perfStats.dataStartLoadTime = System.currentTimeMillis()
        requestDetail()
    }

    override fun showDetail(complex: Complex?) {
        perfStats.dataLoadedTime = System.currentTimeMillis()
        // A result that arrives after the activity began finishing is dropped.
        if (activity != null && activity!!.isFinishing) return
        complex?.video_info?.vid?.let { vid = it }
        // A full bind happens when no complex is held yet, or when the new one is non-null with a
        // different item_id. For example, holding A and receiving A again, or receiving null while
        // holding A, takes the update path. A first result of null takes the bind path but only
        // reports an error.
        val needUpdateLayout = !(this.complex != null && (complex == null || this.complex!!.item_id == complex.item_id))
        perfStats.dataPreparedTime = System.currentTimeMillis()
        if (needUpdateLayout) {
            bindComplex(complex)
            recordFirstViewTime()
            if (complex != null) {
                notifySectionsComplex(complex)
                ItemDetailTracker.reportItemDetailLoad("video")
            } else {
                // A null first result sends an empty reason to the sections and reports code
                // -60002.
                notifySectionsError("")
                ItemDetailTracker.reportItemDetailLoadWithCode("video", -60002)
            }
        } else {
            updateComplex(complex)
            notifySectionsComplexUpdate(complex)
        }
        perfStats.dataRenderedTime = System.currentTimeMillis()
    }

    /**
     * Stores the complex, tries to log go_detail, then runs onComplexReady; a null complex changes
     * nothing.
     */
    private fun bindComplex(complex: Complex?) {
        if (complex == null) {
            return
        }
        this.complex = complex
        trackGoDetail()
        onComplexReady()
    }

    private fun updateComplex(complex: Complex?) {
        if (complex == null) return
        // Only status 1, 4000 or 4010 replaces the held complex. Any other status keeps the
        // previous one, although the sections still receive the update.
        if (complex.status == 1 || complex.status == 4000 || complex.status == 4010) {
            this.complex = complex
            onComplexReady()
        }
    }

    private fun onComplexReady() {
        val current = complex?:return
        // History is saved for every status except 4010, 4000 and 4050; sliding is disabled
        // whenever a complex is held.
        if (current.status != 4010 && current.status != 4000 && current.status != 4050) {
            saveHistory()
        }
        (activity as? BaseActivity)?.setSlideable(false)
    }

    override fun showError(reason: String?, throwable: Throwable?) {
        notifySectionsError(reason)
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created lazily once, but its parameters are added again on every call, so they follow
        // the current complex and sortOrder.
        if (currPageInfo == null) {
            currPageInfo = PageInfo.create("detail")
        }

        val pageInfo = currPageInfo
        pageInfo!!.addParams("item_id", itemId)
        pageInfo.addParams("item_type", "video")
        pageInfo.addParams("author_id", complex?.uid?: "")
        pageInfo.setBranchPage(sortOrder)
        // The request_id comes from the entrance info's params and is merged with the complex's
        // log params.
        if (entranceInfo != null && entranceInfo!!.params != null) {
            pageInfo.addParams(
                LogPb.create(complex?.logParams)
                    .setRequestId(entranceInfo!!.params.getString("request_id")).params
            )
        }
        return pageInfo
    }

    override fun getStayItem(): StayItem {
        val item = StayItem()
        // Falls back to the bundle's item id and the type "video" until a complex has loaded.
        item.id = complex?.item_id ?: itemId
        item.type = complex?.type ?: "video"
        item.stayTime = System.currentTimeMillis() - resumeTime
        item.params = ITrackHandler.freezeTrackParams(this)
        return item
    }

    override fun onEvent(event: VideoEvent) {
        when (event.name) {
            "vd_event_finish" -> {
                // A first argument that is an IPageWidgetAnimation replaces the exit animation
                // before finishing; any other argument is ignored.
                val animation = (if (event.args.isNotEmpty()) event.args[0] else null) as? IPageWidgetAnimation
                if (animation != null) {
                    this.animation = animation
                }
                finish()
            }
            "vd_first_frame_rendered" -> {
                // A first argument that is not a Long ends handling. The load report is sent if
                // the start event already set firstFrameRendered, or if the player is prepared.
                // Otherwise onVideoStartEvent sends it later, because dataFirstFrameLoadedTime is
                // now set.
                val arg = (if (event.args.isNotEmpty()) event.args[0] else null) as? Long ?: return
                perfStats.dataFirstFrameLoadedTime = arg
                if (firstFrameRendered || playerSection?.isPlayerPrepared == true) {
                    firstFrameRendered = true
                    ItemDetailTracker.reportBcyDetailLoad(
                        perfStats,
                        "video",
                        itemId
                    )
                }
            }
            "vd_event_refresh" -> {
                requestDetail()
            }
            "vd_event_comment_sort" -> {
                val arg = (if (event.args.isNotEmpty()) event.args[0] else null) as? String
                // Any value other than "hot", including null or a missing argument, becomes "new".
                sortOrder = if (arg == "hot") "hot" else "new"
            }
            "video_renderer_start" -> {
                try {
                    // The render timestamp is the second argument, and 0 is used when it is
                    // missing or not a Long.
                    val l = (if (event.args.size > 1) event.args[1] else null) as? Long ?: 0L
                    reportRenderTime(l - startTime)
                } catch (e: Exception) {
                }


            }
            "orientation_changed_to_portrait" -> Unit
        }
    }

    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        // The comment id is added only when the optional params carry a non-empty one.
        if (optionalParam?.commentId?.isNotEmpty() == true) {
            event.addParams("comment_id", optionalParam?.commentId)
        }
        event.addLogObj(createLogItem())
        // Group ids are added only when the complex belongs to a group.
        if (complex?.group != null) {
            event.addParams("group_ask_id", complex!!.group.gid)
            event.addParams("gask_author_id", complex!!.group.uid)
        }
        event.addLogObj(LogPb.create(complex?.logParams))
    }

    private fun createLogItem(): LogItem {
        val item = LogItem.create()
        // Before a complex loads, the LogItem stays empty.
        complex?.let {
            item.setItemID(it.item_id)
                .setItemAuthorID(it.uid)
                .setItemType(it.type)
            item.setShowDanmaku(it.video_info?.isDanmakuShow == true)
        }
        return item
    }

    private fun requestDetail() {
        // Built from the fields set in onCreate; when the item id is empty, code -60003 is
        // reported and nothing is loaded.
        val param = DetailRequestParam(type, authorId, collectionItemCtime, collectionItemOt, collectionId)
        if (itemId.isNotEmpty()) {
            presenter.loadDetail(itemId, param)
        } else {
            ItemDetailTracker.reportItemDetailLoadWithCode("video", -60003)
        }
    }

    private fun reportRenderTime(time: Long) {
        // Render time is skipped for videos the optional params mark as already played, and it is
        // recorded only once.
        val hasPlayed = optionalParam?.isPlayed?:false
        if (!videoRenderReported && !hasPlayed) {
            videoRenderReported = true
            if (Logger.debug()) {
                Logger.d("Perf", "video renderer time = $time")
            }
            BcyMonitor.recordVideoRender("VideoDetailActivity", time)
        }
    }

    private fun startStayTimeReporter() {
        // The reporter is built with this page and a callback; the callback ignores its boolean
        // and logs the stay time.
        StayTimeReporter(this, { _: Boolean, stayTime: Long ->
            trackStayTime(stayTime)
        })
    }

    private fun trackStayTime(stayTime: Long) {
        val actionSource = getActionSource()
        val logEvent = Event.create("stay_time").addParams("action_source", actionSource)
            .addParams("rule_id", optionalParam?.ruleId?: "")
            .addParams("group_ask_id", complex?.gid)
            .addParams("recommend_type", optionalParam?.recommendType)
            .addParams("stay_time", stayTime)
        // set_id is added only when the complex has set data.
        complex?.set_data?.item_set_id?.let {
            logEvent.addParams("set_id", it)
        }
        // Picks the first post tag whose event_id is non-empty.
        val firstEventId =
            complex?.post_tags?.filter { !it?.event_id.isNullOrEmpty() }.safeGet(0)
        if (firstEventId != null) {
            logEvent.addParams("event_id", firstEventId.event_id)
        }
        EventLogger.log(this, logEvent)
    }

    private fun trackGoDetail() {
        // go_detail is logged only for status 1 or 4010. Other statuses return before the pending
        // flag is cleared, so a later bind can still log it.
        if (complex?.status != 1 &&
                complex?.status != 4010
        ) {
            return
        }
        val complex = complex ?: return
        if (pendingGoDetailEvent) {
            val godetail = GodetailObject()
            val firstNoNullTag = complex.post_tags?.firstOrNull {
                !TextUtils.isEmpty(
                    it.event_id
                )
            }
            if (firstNoNullTag != null)
                godetail.setEvent_id(firstNoNullTag.event_id)
            if (optionalParam?.ruleId?.isNotEmpty() == true) {
                godetail.setRule_id(optionalParam?.ruleId)
            }
            godetail.setAction_source(getActionSource())
            val event = Event.create("go_detail")
                    .addParams(AppLogger.convertToJson(godetail))
            EventLogger.log(this, event)
            pendingGoDetailEvent = false
        }
    }

    private fun getActionSource(): String {
        return when {
            // An explicit action source wins, then a comment entry, and otherwise "click_item".
            actionSource.isNotEmpty() -> actionSource
            optionalParam?.isFromComment == true -> "click_comment"
            else -> "click_item"
        }
    }

    private fun saveHistory() {
        // The page itself serves as the Context for both repositories.
        val context: Context = this
        HistoryRepository().addHistory(context, Feed.fromComplex(complex))
        HistoryTagRepository().saveTags(
            context,
            HistoryTagsContainer().parseComplexToHistoryTags(complex)
        )
    }

    private fun initSections() {
        val tabLayout = findViewById<BcyTabLayout>(R.id.tab_video_detail)
        val viewPager = findViewById<BCYViewPager>(R.id.pager_video_detail)
        // VideoTabSection is used in adolescent mode and VideoTabSection2 otherwise.
        val tabSection = if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
            VideoTabSection(tabLayout, viewPager)
        } else {
            VideoTabSection2(tabLayout, viewPager)
        }
        val bottomCommentSection = VideoBottomCommentSection(findViewById(R.id.video_float_bottom_container))
        val errorSection = VideoStatusSection(findViewById<ViewGroup>(R.id.error_container))
        // Kept in a field so onEvent can check whether the player is prepared.
        playerSection = VideoPlayerSection(itemId, findViewById<ViewGroup>(R.id.video_area))
        val bottomShadowSection = BottomShadowSection(findViewById(R.id.bottom_shadow), findViewById(R.id.video_and_danmaku))
        val menuSection = ItemMenuSection()
        val videoSection = VideoSection(findViewById<CoordinatorLayout>(R.id.coordinator))
        val videoEventSection = VideoEventSection()
        // This page is passed as both the host's owner and its event receiver, so section events
        // return through onEvent.
        sectionGroup = PageWidgetSectionHost(this, this, bottomShadowSection, menuSection, videoSection, videoEventSection, tabSection, bottomCommentSection, errorSection, playerSection!!)
        sectionGroup?.setEventReceiver(this)
    }

    private fun dispatchLifecycle2(event: Lifecycle.Event) {
        // Each lifecycle event carries this page's bundle to the sections.
        sectionGroup?.dispatchLifecycle(event, bundle)
    }

    private fun dispatchVideoEvent(event: String, vararg args: Any) {
        // Wraps the name and arguments in a VideoEvent and dispatches it with a null source.
        sectionGroup?.dispatchEvent(null, VideoEvent.create(event, *args))
    }

    private fun notifySectionsComplex(complex: Complex?) {
        // A null complex is never dispatched to the sections.
        if (complex == null) return
        sectionGroup?.dispatchComplexLoaded(complex)
    }

    private fun notifySectionsComplexUpdate(complex: Complex?) {
        if (complex == null) return
        sectionGroup?.dispatchComplexChanged(complex)
    }

    private fun notifySectionsError(reason: String?) {
        // A null reason reaches the sections as an empty string.
        sectionGroup?.dispatchReason(reason ?: "")
    }

    override fun isEnterEventAutoSend(): Boolean {
        return false
    }

    override fun getPageName(): String {
        // Reports the page under the simple class name of VideoDetailActivity.
        return VideoDetailActivity::class.java.simpleName
    }

    override fun wrapWithPageContainer(): Boolean {
        return true
    }

    @Subscribe
    fun onVideoStartEvent(event: StartPlayingEvent) {
        // Only the first start event for the current vid counts.
        if (firstFrameRendered || event.videoId != vid) return
        firstFrameRendered = true
        // Stored as a duration from enterTime; the load report is sent here only if the
        // first-frame time arrived before this event.
        perfStats.videoStartPlayTime = event.startTime - perfStats.enterTime
        if (perfStats.dataFirstFrameLoadedTime > 0) {
            ItemDetailTracker.reportBcyDetailLoad(perfStats, "video", itemId)
        }
    }

    companion object {


        /**
         * Writes the same keys that onCreate reads, so a page built from this bundle finds its
         * item id, type, action source and optional params.
         */
        @JvmStatic
        fun createArguments(itemId: String, type: String?, actionSource: String?,
                            optionalParams: GoDetailOptionalParam?): Bundle {
            val bundle = Bundle()
            bundle.putString("item_id", itemId)
            bundle.putString("type", type)
            bundle.putString("action_source", actionSource)
            bundle.putParcelable("params_video_optional", optionalParams)
            return bundle
        }
    }
}
