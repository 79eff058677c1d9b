/*
 * Shows a circle (hashtag) home screen: a collapsing header, a row of branch tabs backed by a
 * ViewPager of CircleFeedFragment pages, and buttons to follow, share, search, post and refresh.
 * onCreate runs a fixed sequence: read intent extras, bind views, ask CircleHomeViewModel for the
 * circle detail, attach listeners, then observe the view model's LiveData. Each observer fills its
 * own part of the screen as its data arrives, and the arrival of a theme color ends the loading
 * state. Boolean fields for header expansion, tab touches and pager drags are shared by the
 * swipe-to-refresh child-scroll check and by setSlideable. The onPageLoaded and onFinish2
 * callbacks turn the refresh spinner on and off.
 */
package com.garnomex.biz.circle.home.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.base.applog.logobject.stay.StayHashTagObject
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.menu.PostMenuBuilder
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.announce.PostAnnounceActivity
import com.garnomex.biz.circle.block.BlockedContentActivity
import com.garnomex.biz.circle.block.BlockedUserActivity
import com.garnomex.biz.circle.edit.EditCircleActivity
import com.garnomex.biz.circle.home.CircleFeedFragment
import com.garnomex.biz.circle.home.circlemenu.CircleMenuItems
import com.garnomex.biz.circle.home.viewmodel.CircleHomeViewModel
import com.garnomex.biz.circle.search.view.CircleSearchActivity
import com.garnomex.biz.circle.utils.CircleShareHelper
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.menu.MenuDialogBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.DiscoverData
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.circle.annotation.CircleTab
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.viewgroup.AvatarGroupView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogHashTag
import com.garnomex.lib.base.track.stay.StayLinkHelper
import com.garnomex.lib.base.utils.BcyColorUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.google.android.material.appbar.AppBarLayout

/**
 * Feed fragments are created with setNextHandler(this); onPageLoaded and onFinish2 are the
 * CircleListener overrides that drive the refresh spinner.
 */
class CircleHomeNewActivity : BaseActivity(), CircleFeedFragment.CircleListener {

    /**
     * Holds the intent extra keys and the entry points. launch and createIntent are shorthands
     * that pass null as relatedCircleId.
     */
    companion object CircleHomeLauncher {
        /**
         * These keys are written by createIntentWithTab and read back by initArgs, so a rename
         * must change both sides.
         */
        const val keyTagName = "key_tag_name"
        const val keyTagId = "key_tag_id"
        const val keyTagBranch = "key_tag_branch"
        const val keyTagTabId = "key_tag_tab_id"
        const val keyCircleType = "key_circle_type"
        const val tagParamKey = "tag"
        const val eventParamKey = "event"

        /**
         * Request codes passed to startActivityForResult by the share menu's edit and
         * post-announce items.
         */
        const val requestCodeEditCircle = 233
        const val requestCodePostAnnounce = 234
        const val requestCodeReserved = 235
        /**
         * Key in the default KV store. When it is absent it reads as true and the search red dot
         * shows; openSearch writes false.
         */
        const val circleSearchNewKey: String = "circle_search_new"

        /**
         * The scroll listener compares with ==, so the tip is tried only on an onScrolled call
         * where the last visible position is exactly 10.
         */
        const val loadMoreThreshold = 10

        /**
         * Delegates with relatedCircleId null, so no tab is matched by circle id.
         */
        @JvmStatic
        fun launch(context: Context, @CircleTab circleType: String?, hashtagId: String?, hashtagName: String?, tabName: String?) =
            launchWithTab(context, circleType, hashtagId, hashtagName, tabName, null)

        @JvmStatic
        fun createIntent(context: Context, @CircleTab circleType: String?, hashtagId: String?, hashtagName: String?, tabName: String?) =
            createIntentWithTab(context, circleType, hashtagId, hashtagName, tabName, null)

        /**
         * Repeats the adolescent-mode check before building the intent. createIntentWithTab would
         * return null in that case, and this early return keeps that null away from startActivity.
         */
        @JvmStatic
        fun launchWithTab(context: Context, @CircleTab circleType: String?, hashtagId: String?, hashtagName: String?,
                          tabName: String?, relatedCircleId: String?) {

            if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
                MyToast.show(context.getString(R.string.circle_close_adolescent_mode))
                return
            }

            context.startActivity(
                createIntentWithTab(context, circleType, hashtagId, hashtagName, tabName, relatedCircleId)
            )
        }

        /**
         * Returns null after showing a toast when adolescent mode is on, so callers of
         * createIntent must handle null. Building the intent also begins the hashtag stay link,
         * even if the intent is never started.
         */
        @JvmStatic
        fun createIntentWithTab(context: Context, @CircleTab circleType: String?, hashtagId: String?, hashtagName: String?,
                                tabName: String?, relatedCircleId: String?): Intent? {
            if (CMC.getService(IUserService::class.java).isAdolescentMode()) {
                MyToast.show(context.getString(R.string.circle_close_adolescent_mode))
                return null
            }
            //进入圈子时创建默认HashTagId
            val model = LogHashTag.create().setHashTagID(hashtagId).setHashTagName(hashtagName).setHashTagType(circleType)
            // The stay link starts here, when the intent is created, not when the activity starts.
            StayLinkHelper.beginHashTagLink(model)
            val intent = Intent(context, CircleHomeNewActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // tabName travels under keyTagBranch and relatedCircleId under keyTagTabId. For
            // example, launchWithTab(ctx, t, "1", "n", "relate", "7") ends with branchType
            // "relate" and tabId "7".
            intent.putExtra(keyTagName, hashtagName)
            intent.putExtra(keyTagId, hashtagId)
            intent.putExtra(keyCircleType, circleType)
            intent.putExtra(keyTagBranch, tabName)
            intent.putExtra(keyTagTabId, relatedCircleId)
            return intent
        }
    }

    /**
     * View references are filled by initUi after setContentView and stay nullable, so every use
     * goes through a safe call.
     */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var branchPager: BCYViewPager? = null
    private var tabLayout: BcyTabLayout? = null
    private var headerLayout: AppBarLayout? = null
    private var headerImage: BcyImageView? = null

    private var headerMask: View? = null
    private var floatTitleView: TextView? = null
    private var floatFollowBtn: BcyButton? = null
    private var backBtn: ImageView? = null
    private var circlePostBtn: TextView? = null
    private var circlePostTip: TextView? = null
    private var buttonRefresh: View? = null
    private var circleShareBtn: ImageView? = null
    private var circleSearchBtn: ImageView? = null
    private var tagsView: TagView? = null
    private var avatarGroup: AvatarGroupView? = null

    private var redDotView: ImageView? = null
    private var headerController: CircleHeaderView? = null

    private var impressionManager: SimpleImpressionManager? = null

    /**
     * isTabClicked is set by a tab click and consumed in onTabSelected. The three drag and touch
     * flags feed updateSlideable and the refresh child-scroll check.
     */
    private var isTabClicked = false
    private var isPagerDragging = false
    private var isBranchPagerDragging = false
    private var isTouching = false
    /**
     * True only when the header's offset is exactly 0, meaning it is fully expanded.
     */
    private var isAppBarExpanded = false
    private var hashtagHelper: CircleHomeTipView? = null
    /**
     * Set in onResume and subtracted in onPause to get the stay time.
     */
    private var lastResumeTime = 0L
    private var discoverData: DiscoverData? = null
    /**
     * Added to the page info only when it is non-empty.
     */
    private var isOfficialTag: String? = null

    private var hashtagId: String? = null
    private var hashtagName: String? = null

    private var circleType: String? = null  //圈子类型 tag hashtag
    /**
     * The value "relate" switches selectInitialTab to matching tabs by tabCircleId against tabId
     * instead of by type.
     */
    private var branchType: String? = null  //当前圈子分类
    private var tabId: String? = null       //当前tab类型

    /**
     * Created in onCreate before initData. All of its LiveData is observed in observeViewModel.
     */
    private var viewModel: CircleHomeViewModel? = null
    private var progressView: BcyProgress? = null

    /**
     * Computed once, on first use. It serves as each fragment's scrollThreshold and as the
     * two-screen bound for hiding the refresh button.
     */
    private val screenHeight: Int by lazy { UIUtils.getRealScreenHeight(this) }
    /**
     * Comes from the "intent_is_record_reddot" extra and is passed unchanged to fetchCircleDetail.
     */
    private var recordRedDotFlag: String? = null

    /**
     * Index i matches tab i and pager page i. The list is cleared and rebuilt on every tabsLive
     * emission, and the adapter's getItem indexes into it.
     */
    private val branchFragments = ArrayList<CircleFeedFragment>()   //圈子频道

    /**
     * Initialized from App.context() because a field initializer runs during construction, before
     * the activity has a usable context. colorLive replaces the value later.
     */
    private var tabColor = ContextCompat.getColor(App.context(), R.color.D_P50)

    /**
     * The call order matters. setContentView must come before initUi's findViewById calls, initUi
     * must set progressView before initData puts it into loading, and listeners are attached
     * before the observers can emit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_home)
        viewModel = ViewModelProviders.of(this).get(CircleHomeViewModel::class.java)

        immersive()
        initArgs()
        initUi()
        initData()
        initAction()
        observeViewModel()

        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onCreate", false)
    }

    /**
     * Copies the extras into fields. Any missing extra leaves its field null.
     */
    override fun initArgs() {
        hashtagId = intent?.getStringExtra(keyTagId)
        hashtagName = intent?.getStringExtra(keyTagName)
        circleType = intent?.getStringExtra(keyCircleType)
        branchType = intent.getStringExtra(keyTagBranch)
        tabId = intent.getStringExtra(keyTagTabId)
        recordRedDotFlag = intent?.getStringExtra("intent_is_record_reddot")
    }

    /**
     * Also serves as the progress view's retry action. A null hashtagId is sent as an empty
     * string.
     */
    override fun initData() {
        //获取圈子信息
        viewModel?.fetchCircleDetail(hashtagId ?: "", hashtagName, recordRedDotFlag)

        //显示loading页面
        progressView?.state = ProgressState.ING
    }

    /**
     * Only finds and stores views and builds helpers; all behavior is attached later in
     * initAction.
     */
    override fun initUi() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout)
        branchPager = findViewById(R.id.event_content_pager)
        tabLayout = findViewById(R.id.tablayout)
        headerLayout = findViewById(R.id.header_layout)
        circlePostBtn = findViewById(R.id.circle_post)
        circlePostTip = findViewById(R.id.circle_post_tip)
        circleShareBtn = findViewById(R.id.circle_share)
        circleSearchBtn = findViewById(R.id.circle_search)
        redDotView = findViewById(R.id.circle_red_dot)
        buttonRefresh = findViewById(R.id.circle_refresh)
        floatTitleView = findViewById(R.id.circle_float_title)
        floatFollowBtn = findViewById(R.id.circle_float_follow_btn)
        headerImage = findViewById(R.id.iv_acg_bg)
        headerMask = findViewById(R.id.circle_header_mask)
        backBtn = findViewById(R.id.base_action_bar_home)
        tagsView = findViewById(R.id.rela_tags)

        // initialize impression manager
        val manager = SimpleImpressionManager()
        // The same manager goes to CircleHeaderView. The offset listener computes impressions on
        // it, and onResume and onPause resume and pause it.
        impressionManager = manager
        headerController = CircleHeaderView(this, manager)

        avatarGroup = findViewById(R.id.avatar_group)

        setupToolbar()

        //loading页面
        progressView = findViewById(R.id.common_progress)
    }

    /**
     * Sets every listener. Several of them share the touch and drag flags through updateSlideable
     * and the refresh child-scroll callback.
     */
    override fun initAction() {
        backBtn?.setOnClickListener {
            finish()
        }
        // Pull-to-refresh reloads only the fragments whose visibility equals 1, and logs a refresh
        // event for each one reloaded.
        refreshLayout?.setOnRefreshListener {
            branchFragments.forEach {
                if (it.visibility == 1) {
                    it.loadData()
                    EventLogger.log(it, Event.create("refresh"))
                }

            }
        }

        //根据悬浮条的变化计算进度
        headerLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            branchFragments.forEach { it.onRefresh() }
            // Runs on every offset change, alongside each fragment's onRefresh call.
            startFPSMonitor()

            // offset runs from 0 (expanded) to -totalScrollRange (collapsed). With a range of 400
            // and an offset of -100, progress is 300/400 = 0.75; -400 gives 0. A range of 0 gives
            // 0/0 = NaN, which matches neither branch in applyHeaderProgress.
            val progress: Float = (offset + appBarLayout.totalScrollRange).toFloat() / appBarLayout.totalScrollRange
            isAppBarExpanded = progress == 1.0f
            applyHeaderProgress(progress)
            // Moving the header changes what is on screen, so impressions are recomputed on every
            // offset change.
            impressionManager?.computeImpressions()
        })

        refreshLayout?.run {
            // false turns off spinner scaling. The end target is pushed down by the status bar
            // height so the spinner stops below it.
            setProgressViewEndTarget(false, UIUtils.getFringeStatusBarHeight(this@CircleHomeNewActivity) + progressViewEndOffset)
            // Returning true tells SwipeRefreshLayout that the child can still scroll up, which
            // blocks the pull. A refresh can therefore start only with the header fully expanded
            // and no tab touch or pager drag under way.
            setOnChildScrollUpCallback { _, _ ->
                !isAppBarExpanded || isTouching || isBranchPagerDragging || isPagerDragging
            }
        }

        tabLayout?.isClickable = true
        // ACTION_DOWN and ACTION_MOVE mark the tabs as touched; ACTION_UP and ACTION_CANCEL clear
        // it. Returning false leaves the event for the tab layout to handle.
        tabLayout?.setOnTouchListener { _, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> isTouching = true
                MotionEvent.ACTION_UP -> isTouching = false
                MotionEvent.ACTION_MOVE -> isTouching = true
                MotionEvent.ACTION_CANCEL -> isTouching = false
            }
            updateSlideable()
            return@setOnTouchListener false
        }
        tabLayout?.setOnTabClicked {
            isTabClicked = true
            return@setOnTabClicked true
        }
        // Reports "click" if a tab click came first and otherwise "scrolling". The flag is then
        // reset so a later swipe reports "scrolling".
        tabLayout?.setOnTabSelected {
            updateSlideable()
            updateTabStyles()
            EventLogger.log(this, Event.create("enter_branch").addParams("action_type", if (isTabClicked) "click" else "scrolling"))
            isTabClicked = false
        }
        // Tracks drags of the branch pager, so swiping between tabs blocks both pull-to-refresh
        // and sliding.
        branchPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                isPagerDragging = state == ViewPager.SCROLL_STATE_DRAGGING
                updateSlideable()
            }
        })
        // Retry repeats the fetch that initData starts and puts the progress view back into
        // loading.
        progressView?.setRetryListener({ initData() })
        // The track handler adds position=action_bar to the follow or unfollow event this button
        // sends.
        floatFollowBtn?.setOnClickListener {
            toggleFollow(object : TrackHandlerWrapper(this) {
                override fun handleTrackEvent(event: Event) {
                    event.addParams("position", "action_bar")
                }
            })
        }
        circleSearchBtn?.setOnClickListener { openSearch() }
        circleShareBtn?.setOnClickListener { showShareMenu() }
        circlePostBtn?.setOnClickListener { startPost() }
        // Hides itself first, then scrolls every fragment to the top but reloads only those whose
        // visibility is 1. It also shows the spinner and expands the header, which makes
        // pull-to-refresh possible again.
        buttonRefresh?.setOnClickListener {
            hideRefreshButton()
            branchFragments.forEach { fragment ->
                fragment.scrollToTop()
                if (fragment.visibility == 1) {
                    fragment.loadData()
                }
            }
            refreshLayout?.isRefreshing = true
            headerLayout?.setExpanded(true, true)
            EventLogger.log(this, Event.create("refresh").addParams("action_type", "click_button"))
        }
    }

    /**
     * Uses the base implementation on Lollipop and later; older versions only get the translucent
     * status bar flag.
     */
    override fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.immersive()
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Each observer updates one part of the screen. Circle status, tabs and color can arrive in
     * any order, so the code reads other LiveData values at the moment they are needed.
     */
    private fun observeViewModel() {
        viewModel?.circleStatusLive?.observe(this, Observer { circleStatus ->
            if (isFinishing) {
                return@Observer
            }

            // A null status sets the progress view to FAIL; the retry listener set in initAction
            // then calls initData again.
            if (circleStatus == null) {
                progressView?.state = ProgressState.FAIL
                return@Observer
            }

            // Replaces the values from the intent with those from the loaded status, so later
            // sharing, search, posting and fragment arguments use them.
            hashtagId = circleStatus.id
            hashtagName = circleStatus.name
            viewModel?.generateShareImage(this, circleType, circleStatus)
            viewModel?.loadPublishGuide(hashtagId)

            // The helper exists only once a status has loaded. Until then, showTipIfNeeded and
            // publishWithTags are skipped by the safe calls.
            hashtagHelper = CircleHomeTipView(this, hashtagId, hashtagName).also { it.viewModel = viewModel }
            EventLogger.log(this, Event.create("enter_hashtag").addParams("is_followed", if (circleStatus.followStatus) 1 else 0))
        })

        // Binds the header, asks for related circles, sets the floating title and loads the cover
        // image, blurred at radius 50 and with animation off.
        viewModel?.circleInfoLive?.observe(this, Observer { circleInfo ->
            headerController?.bindHeader(circleInfo)
            loadCircleDetail()
            floatTitleView?.text = circleInfo?.title
            XImageLoader.getInstance().displayImage(
                circleInfo?.cover,
                headerImage,
                CommonImageOptions().setAutoPlayAnimations(false).setIterations(1).setBlurRadius(50)
            )
        })

        // A null value is ignored. Otherwise the details are passed to the header controller.
        viewModel?.tagDetailsLive?.observe(this, Observer { circleDetails ->
            if (circleDetails == null) {
                return@Observer
            }
            discoverData = DiscoverData()
            headerController?.setTagDetails(circleDetails)
        })

        // Connects the announcement carousel's drag state to isBranchPagerDragging, so dragging it
        // blocks pull-to-refresh and sliding. The listener is replaced on each emission.
        viewModel?.afficheLive?.observe(this, Observer { announce ->
            headerController?.bindAnnounce(announce)
            headerController?.getAnnounceHelper()?.pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrollStateChanged(state: Int) {
                    isBranchPagerDragging = state == ViewPager.SCROLL_STATE_DRAGGING
                    updateSlideable()
                }
            }
        })

        // The list is cleared before the empty check, so a null or empty tab list leaves
        // branchFragments empty.
        viewModel?.tabsLive?.observe(this, Observer { tabs ->
            branchFragments.clear()
            if (tabs.isNullOrEmpty()) {
                return@Observer
            }
            // Builds one fragment per tab, in tab order, and a matching custom tab view at the
            // same index.
            tabs.forEachIndexed { index, cellInfo ->
                val fragment = CircleFeedFragment().apply {
                    setNextHandler(this@CircleHomeNewActivity)
                    setTabInfo(cellInfo)
                    scrollThreshold = screenHeight
                    // Falls back to false when the view model is null.
                    discussOnly = viewModel?.abGroupFlag ?: false
                    setFpsScrollListener(FpsPageScrollListener(this@CircleHomeNewActivity))
                    setScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // The feed's RecyclerView must use a LinearLayoutManager or a subclass
                            // of it; any other layout manager makes this cast throw.
                            val manager = recyclerView.layoutManager as LinearLayoutManager
                            if (manager.findLastVisibleItemPosition() == loadMoreThreshold) {
                                hashtagHelper?.showTipIfNeeded()
                            }
                            // Only in the abGroupFlag variant: the button shows when
                            // canScrollUp(dy) is true. It hides when scrolling down, or while the
                            // offset is under two screen heights; with a screen height of 2000,
                            // that is any offset below 4000.
                            if (viewModel?.abGroupFlag == true) {
                                if (canScrollUp(dy)) {
                                    showRefreshButton()
                                } else if (dy > 0 || recyclerView.computeVerticalScrollOffset() < screenHeight * 2) {
                                    hideRefreshButton()
                                }
                            }
                        }
                    })
                    // Takes the status value at creation time. It is null if the tabs arrive
                    // before the circle status.
                    setCircleStatus(viewModel?.circleStatusLive?.value)
                    bindFragmentArguments(this, cellInfo)
                }
                branchFragments.add(fragment)
                addTabView(index, cellInfo)
            }
            // Keeps every page alive. With one tab the limit would be 0, which ViewPager raises to
            // its minimum of 1.
            branchPager?.offscreenPageLimit = tabs.size - 1
            // Pages come from branchFragments, and titles come from the tabs list captured by this
            // observer.
            branchPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int) = branchFragments[position]

                override fun getCount() = branchFragments.size

                override fun getPageTitle(position: Int): CharSequence? {
                    val cellInfo = tabs.safeGet(position)
                    return cellInfo?.name
                }
            }
            branchPager?.triggerDefaultItemVisibility()
            tabLayout?.setupWithViewPager(branchPager, 0)
            // Runs after the adapter is set, so setCurrentItem has pages to move to.
            selectInitialTab(tabs)
        })

        // The arrival of a color is what ends the loading state and reveals the post button. A
        // null color falls back to D_P50.
        viewModel?.colorLive?.observe(this, Observer { colorId ->
            progressView?.state = ProgressState.DONE
            tabColor = colorId ?: ContextCompat.getColor(this, R.color.D_P50)
            circlePostBtn?.visibility = View.VISIBLE
            headerController?.applyThemeColor(tabColor)
            refreshLayout?.setColorSchemeColors(tabColor)
            (circlePostBtn?.background as? GradientDrawable)?.run {
                // mutate gives this button its own drawable state, so setColor does not recolor
                // other views that share the same drawable resource.
                mutate()
                setColor(tabColor)
            }
            updateTabStyles()
            // The header mask uses the theme color at 50% alpha.
            headerMask?.setBackgroundColor(BcyColorUtils.getColorAlpha(tabColor, 0.5f))
        })

        viewModel?.followStatusLive?.observe(this, Observer { status ->
            val isFollowed = status?.isFollow ?: false
            // The floating button state is 0 when not followed and 2 when followed; a null status
            // counts as not followed.
            floatFollowBtn?.state = (
                if (!isFollowed) {
                    0
                } else {
                    2
                }
            )
            headerController?.setFollowed(isFollowed)
            // Reads the LiveData's current value, which is the same status this observer just
            // received.
            val beforeFollow = viewModel?.followStatusLive?.value?.isFollowBefore ?: false
            headerController?.updateFollowButton(beforeFollow)
        })

        viewModel?.followCountLive?.observe(this, Observer { followerCount ->
            if (followerCount == null) return@Observer
            headerController?.updateMemberCount(followerCount)
        })
    }

    /**
     * Records the resume time and resumes impressions. The red dot shows until openSearch stores
     * false.
     */
    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onResume", true)
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
        impressionManager?.resumeImpressions()

        // red dot on the circle search button until search is opened
        if (KV.defaultKV().getBool(circleSearchNewKey, true)) {
            redDotView?.visibility = View.VISIBLE
        } else {
            redDotView?.visibility = View.GONE
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onResume", false)
    }

    override fun onPause() {
        super.onPause()
        // For example, resuming at 10000 ms and pausing at 25000 ms logs a stay_time of 15000 ms
        // with the stay_hashtag event.
        val stayTime = System.currentTimeMillis() - lastResumeTime
        val hashTagObject = StayHashTagObject().also { it.stay_time = stayTime }
        val event = Event.create("stay_hashtag").addParams(AppLogger.convertToJson(hashTagObject))
        EventLogger.log(this, event)
        impressionManager?.pauseImpressions()
    }

    /**
     * Inflating with lineHolder as the parent and attachToRoot false gives the view lineHolder's
     * layout params without adding it there. The view is then installed as the custom tab at the
     * given index.
     */
    private fun addTabView(index: Int, cellInfo: CircleStatus.TabInfo?) {
        val view = LayoutInflater.from(this).inflate(R.layout.circle_tab_layout, tabLayout?.lineHolder, false)
        view.findViewById<TextView>(R.id.circle_tab_title).text = cellInfo?.name
        UIUtils.detachFromParent(view)
        tabLayout?.setCustomTabItem(index, view)
    }

    /**
     * The selected tab gets a D_P10 background and theme-colored text; the other tabs get gray.
     * The label it sets on the post button is what startPost later checks to choose a flow.
     */
    private fun updateTabStyles() {
        branchFragments.forEachIndexed { index, _ ->
            val tabView = tabLayout?.getTabItem(index)?.itemView
            val tabTitle = tabView?.findViewById<TextView>(R.id.circle_tab_title)
            val background = tabTitle?.background as? GradientDrawable
            background?.mutate()
            if (branchPager?.currentItem == index)  {
                background?.setColor(ContextCompat.getColor(this@CircleHomeNewActivity,R.color.D_P10))
                tabTitle?.setTextColor(tabColor)
            } else {
                background?.setColor(ContextCompat.getColor(this@CircleHomeNewActivity,R.color.D_CustomGray))
                tabTitle?.setTextColor(ContextCompat.getColor(this@CircleHomeNewActivity,R.color.D_HardGray))
            }
        }

        // Falls back to page 0 when the pager is null. The discussion tab turns the post button
        // into a question button.
        val tabName = branchFragments.safeGet(branchPager?.currentItem ?: 0)?.tabInfo?.name
        if (TextUtils.equals(tabName, getString(R.string.group_tab_name_discuss))) {
            circlePostBtn?.text = getString(R.string.question)
        } else {
            circlePostBtn?.text = getString(R.string.post)
        }
    }


    /**
     * Runs on every circleInfo emission, so each new header binding asks again for related
     * circles.
     */
    private fun loadCircleDetail() {
        viewModel?.fetchRelativeCircles(hashtagName, hashtagId, circleType)
    }

    /**
     * Shared keys are written first, and the Bundle is cloned before the per-tab branch type is
     * added, so each fragment gets its own Bundle. is_official is whatever officialLive holds at
     * that moment.
     */
    private fun bindFragmentArguments(fragment: Fragment, cellInfo: CircleStatus.TabInfo?) {
        val bundle = Bundle().apply {
            putString("id", hashtagId)
            putString("type", circleType)
            putString("name", hashtagName)
            putString("source", null)
            putString("is_official", viewModel?.officialLive?.value)
        }.clone() as Bundle
        bundle.putString("key_circle_branch", cellInfo?.type)
        fragment.arguments = bundle
    }

    /**
     * Any page number except 1 turns the refresh spinner on. Nothing happens once the activity is
     * finishing.
     */
    override fun onPageLoaded(page: Int) {
        if (isFinishing) return
        if (page != 1) {
            refreshLayout?.isRefreshing = true
        }
    }

    /**
     * Stops the spinner unless the activity is finishing.
     */
    override fun onFinish2() {
        if (isFinishing) return
        refreshLayout?.isRefreshing = false
    }

    /**
     * Content alpha always follows progress. Any value in (0, 1] shows the header and the share
     * button. Exactly 0 shows the floating title, then the share button for followers or the
     * follow button for everyone else. Other values, such as NaN, change no visibility.
     */
    private fun applyHeaderProgress(progress: Float) {
        headerController?.setContentAlpha(progress)
        if (progress > 0 && progress <= 1) {
            //在第一屏
            floatTitleView?.visibility = View.INVISIBLE
            headerController?.showHeader()

            floatFollowBtn?.visibility = View.GONE
            circleShareBtn?.visibility = View.VISIBLE
        } else if (progress == 0f) {
            //滑出第一屏
            headerController?.hideHeader()
            floatTitleView?.visibility = View.VISIBLE

            val isFollowed = viewModel?.followStatusLive?.value?.isFollow ?: false
            if (isFollowed) {
                circleShareBtn?.visibility = View.VISIBLE
                floatFollowBtn?.visibility = View.GONE
            } else {
                circleShareBtn?.visibility = View.GONE
                floatFollowBtn?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The toolbar is padded by the status bar height. The header info layout is padded by the
     * toolbar's height inside post, because that height is known only after layout.
     */
    private fun setupToolbar() {
        val actionBar = findViewById<Toolbar>(R.id.toolbar).apply {
            setPadding(0, UIUtils.getFringeStatusBarHeight(this@CircleHomeNewActivity), 0, 0)
        }
        findViewById<ConstraintLayout>(R.id.header_info_layout).run {
            post {
                setPadding(0, actionBar.height, 0, 0)
            }
        }
    }

    /**
     * For "relate", a tab matches when its comma-separated tabCircleId contains tabId; otherwise a
     * tab matches when its type equals branchType. No match falls back to 0. For example, tabId
     * "7" with tabCircleId "3,7" at index 2 selects tab 2.
     */
    private fun selectInitialTab(tabs: List<CircleStatus.TabInfo>) {
        val tabIndex = tabs.indexOfFirst {
            if (TextUtils.equals((branchType), "relate")) {
                val fullTabId = it.tabCircleId
                val tabCircleIds = fullTabId.split(",")
                tabCircleIds.contains(tabId)
            } else {
                it.type == branchType
            }
        }.takeIf { it >= 0 } ?: 0
        branchPager?.setCurrentItem(tabIndex)

        // ViewPager reports a page selection only when the item changes, so staying on page 0
        // needs this direct restyle.
        if (tabIndex == 0) {
            updateTabStyles()
        }

        EventLogger.log(this, Event.create("enter_branch").addParams("action_type", "default"))
    }

    /**
     * Stores false before launching search, so the red dot is hidden by the next onResume.
     */
    private fun openSearch() {
        KV.defaultKV().put(circleSearchNewKey, false)
        CircleSearchActivity.start(this, hashtagId, hashtagName)
        EventLogger.log(this, Event.create("go_hashtag_search"))
    }

    /**
     * Does nothing until a circle status has loaded. The status captured here supplies share
     * parameters, ids and tracking for the whole menu.
     */
    private fun showShareMenu() {
        val status = viewModel?.circleStatusLive?.value ?: return
        val shareHandler = object : SharePlatformClickHandler() {
            override fun onPlatformClick(plat: SharePlatforms.Plat): Boolean {
                val shareLog = ShareObject().also {
                    it.platform = plat.name
                    it.hashtag_id = hashtagId.toString()
                    it.wid = status.relativeWid
                    it.hashtag_name = hashtagName
                    it.share_type = "hashtag"
                }

                val shareEvent = Event.create("share").addParams(AppLogger.convertToJson(shareLog))
                EventLogger.log(this@CircleHomeNewActivity, shareEvent)

                // The share uses parameters for the chosen platform, with a fallback built from
                // WEIBO parameters whatever platform was picked.
                ShareAssist.with(this@CircleHomeNewActivity).also { shareAssist ->
                    shareAssist.with(CircleShareHelper.createShareParam(status, plat, SessionManager.getInstance().isLogin))
                        .fallback(
                            ShareFallbackBuilder.build(
                                this@CircleHomeNewActivity,
                                plat,
                                CircleShareHelper.createShareParam(status, SharePlatforms.WEIBO, SessionManager.getInstance().isLogin)
                            )
                        )
                }.platform(plat).share()

                return true
            }

            override fun onUnhandledItemClick(item: MenuItem2): Boolean {
                // menu item ids: 50 edit, 53 blocked contents, 54 blocked members, 51 post announce, 52 follow
                if (item.id == 50) {
                    startActivityForResult(EditCircleActivity.newIntentWithId(this@CircleHomeNewActivity, hashtagId), requestCodeEditCircle)
                } else if (item.id == 53) {
                    BlockedContentActivity.start(this@CircleHomeNewActivity, status.idLong)
                } else if (item.id == 54) {
                    BlockedUserActivity.start(this@CircleHomeNewActivity, status.idLong)
                } else if (item.id == 51) {
                    val intent = PostAnnounceActivity.createIntent(this@CircleHomeNewActivity, hashtagId)
                    startActivityForResult(intent, requestCodePostAnnounce)
                } else if (item.id == 52) {
                    toggleFollow(this@CircleHomeNewActivity)
                }

                return true
            }
        }

        MenuDialogBuilder.create(this)
            .addItem(shareHandler)
            .addItems(ShareMenuBuilder.create(this).build())
            .also {
                // The admin gets edit, notice, manage-contents and manage-members items. Other
                // users get a cancel-follow item only while following; otherwise an empty builder
                // is added.
                if (SessionManager.getInstance().isSelf(status.adminId)) {
                    it.addItems(PostMenuBuilder
                        .create(this)
                        .addItem(CircleMenuItems.getEditItem())
                        .addItem(CircleMenuItems.getNoticeItem())
                        .addItem(CircleMenuItems.getManageContentsItem())
                        .addItem(CircleMenuItems.getManageMembersItem())
                        .build())
                } else {
                    val item = PostMenuBuilder.create(this)
                    val isFollow = viewModel?.followStatusLive?.value?.isFollow ?: false
                    if (isFollow) {
                        item.addItem(CircleMenuItems.getCancelFollowItem())
                    }
                    it.addItems(item.build())
                }
            }
            .also { builder ->
                builder.show(object : TrackHandlerWrapper(this@CircleHomeNewActivity) {
                    override fun handleTrackEvent(event: Event) {
                        event.addParams("share_type", "hashtag")
                        event.addParams("hashtag_id", status.id)
                        event.addParams("hashtag_name", status.name)
                    }
                })
            }
    }

    /**
     * Logged-out users are sent to login. The tags are the circle name and the current tab's
     * tabCircleName, with empty strings in place of nulls.
     */
    private fun startPost() {
        if (!SessionManager.getInstance().isLogin) {
            CMC.getService(IAccountService::class.java).goLoginPage(this, "publish")
            return
        }

        val fragment = branchFragments.safeGet(branchPager?.currentItem ?: 0)
        val name = fragment?.tabInfo?.tabCircleName.orEmpty()
        val tags = arrayOf(hashtagName.orEmpty(), name)
        // The question label set by updateTabStyles routes to publishGask; any other label goes
        // through hashtagHelper, which is null until a status has loaded.
        if (TextUtils.equals(circlePostBtn?.text, getString(R.string.question))) {
            EventLogger.log(this, Event.create("go_to_publish"))
            val service : PublishServiceApi = CMC.getPluginService(PublishServiceApi::class.java)
            service.publishGask(this, tags, "", "")
        } else {
            hashtagHelper?.publishWithTags(tags)
        }
    }

    /**
     * Follows only when the status is known and false. A null status takes the else branch and
     * calls unFollowCircle.
     */
    private fun toggleFollow(trackHandler: ITrackHandler) {
        val isFollowed = viewModel?.followStatusLive?.value?.isFollow
        var shouldFollow = false
        if (isFollowed != null && !isFollowed) {
            shouldFollow = true
        }

        if (shouldFollow) {
            // The push prompt is shown only on the follow path, before the follow request.
            headerController?.showPushPrompt()
            CMC.getService(ICircleService::class.java)
                .followCircle(trackHandler, hashtagId, hashtagName, circleType)
        } else {
            CMC.getService(ICircleService::class.java)
                .unFollowCircle(trackHandler, hashtagId, hashtagName, circleType)
        }
    }

    /**
     * Skips when the button is already visible, so the 500 ms fade-in and the show event happen
     * once per appearance.
     */
    private fun showRefreshButton() {
        if (buttonRefresh != null && buttonRefresh?.visibility != View.VISIBLE) {
            val animation = AlphaAnimation(0f, 1f) //init alpha
            animation.duration = 500 //set duration
            buttonRefresh?.visibility = View.VISIBLE
            buttonRefresh?.startAnimation(animation)
            EventLogger.log(this, Event.create("refresh_button_show"))
        }
    }

    /**
     * Skips when the button is already gone, so the fade-out is not restarted.
     */
    private fun hideRefreshButton() {
        if (buttonRefresh != null && buttonRefresh?.visibility != View.GONE) {
            val animation = AlphaAnimation(1f, 0f) //init alpha
            animation.duration = 500 //set duration
            buttonRefresh?.visibility = View.GONE
            buttonRefresh?.startAnimation(animation)
        }
    }

    private fun updateSlideable() {
        // Sliding is allowed only on the first tab and only while no tab touch or pager drag is
        // under way.
        setSlideable(!(isTouching || isBranchPagerDragging || isPagerDragging) && branchPager?.currentItem == 0)
    }

    /**
     * Creates the page info once, then adds the hashtag parameters on every call. The branch page
     * is set to the current tab's name when that name is non-empty.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag")
        }

        currentPageInfo.addParams("hashtag_type", circleType)
        currentPageInfo.addParams("hashtag_name", hashtagName)
            .addParams("wid", viewModel?.circleStatusLive?.value?.relativeWid)
            .addParams("hashtag_id", hashtagId)

        if (!TextUtils2.isNullOrEmpty(isOfficialTag)) {
            currentPageInfo.addParams("is_official", isOfficialTag)
        }

        val tabName = branchFragments.safeGet(branchPager?.currentItem ?: 0)?.tabInfo?.name
        if (!TextUtils.isEmpty(tabName)) {
            currentPageInfo.setBranchPage(tabName)
        }
        return currentPageInfo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // nothing is saved for this page
    }

    override fun onStart() {
        // Brackets super.onStart with start and end trace marks, as onCreate and onResume do.
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.view.CircleHomeNewActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
