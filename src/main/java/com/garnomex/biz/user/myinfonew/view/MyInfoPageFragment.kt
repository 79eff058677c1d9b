/*
 * Shows the signed-in user's own profile page: a collapsing header with a background image,
 * avatar, name and counts, above four paged lists for posts, collections, likes and history.
 * onCreateView sets everything up in a fixed order: session uid and impression manager first, then
 * views, pager pages, the first load through UserProfileViewModel, the LiveData observers and
 * EventBus registration. Header values flow from the view model's LiveData into UserInfoView and
 * the collapsed toolbar, while AppBarLayout offsets fade that toolbar in and decide whether
 * pull-to-refresh may start. Pull-to-refresh, page-shown and retry all go through initData, and
 * the detail or error observer clears the isRefreshing flag. Sharing renders a stats card through
 * a temporary PersonStatFragment, caches the image path and builds the share bitmap off the main
 * thread; background changes go through a crop activity and come back in onActivityResult.
 */
package com.garnomex.biz.user.myinfonew.view

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.calvito.bcywebview.base.view.dialog.CancelDialog
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.stat.StatsImageBuilder
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.UserShareFactory
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.PersonStatFragment
import com.garnomex.biz.user.detail.view.LockTabView
import com.garnomex.biz.user.detail.view.ProfileTabView2
import com.garnomex.biz.user.detail.view.TabView
import com.garnomex.biz.user.detail.view.UserDetailBase
import com.garnomex.biz.user.detailnew.view.HistoryFragment
import com.garnomex.biz.user.detailnew.view.UserCollectFragment
import com.garnomex.biz.user.detailnew.view.UserFeedFragment
import com.garnomex.biz.user.myinfonew.viewmodel.UserProfileViewModel
import com.garnomex.biz.user.utils.UserShareUtil
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder as SharePlatformListBuilder
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.refreshlayout.VerticalPullToRefreshLayout
import com.garnomex.commonbiz.service.user.request.NoopRequest
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.util.BitmapUtil
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.sdk.bridge.Logger
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.appbar.AppBarLayout
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts both as a content fragment and as a tracking scene named "myself", so page and stay events
 * from its child tabs are reported under this scene.
 */
class MyInfoPageFragment : ContentFragment(), IScene {
    companion object {
        private const val TAG = "NewMyInfoPageFragment"
        /**
         * Request code passed to PhotoActivity by startBackgroundCrop and matched again in
         * onActivityResult to tell a background crop apart from other results.
         */
        private const val REQUEST_CODE_CROP_BG = 310
        /**
         * Marker stored in userBg.tag while the bundled default background is shown, so repeated
         * empty banner values do not reload the same drawable.
         */
        private const val USER_BG_TAG = "user_detail_background"
        /**
         * Height-to-width ratio of the header background: on a 1080 px wide screen the height is
         * (int)(1080 * 0.49 + 0.5) = 529 px.
         */
        private const val BG_ASPECT_RATIO = 0.49f
        /**
         * Width and height passed together to CropConfig.withAspect, so the cropper enforces a
         * 375:160 frame for the new background.
         */
        private const val CROP_ASPECT_WIDTH = 375
        private const val CROP_ASPECT_HEIGHT = 160
        /**
         * Preference key for the change-background guide; it defaults to true and is set to false
         * once the guide is tapped, so the guide is not shown again.
         */
        private const val SHOW_CHANGE_BG_DIALOG_KEY = "show_change_user_background_dialog_new"
        private const val TAB_TRUE_FLAG = 1
        private const val TAB_FALSE_FLAG = 0
    }

    /**
     * Pages of the view pager, filled once in setupViewPager in the order post, collect, like,
     * history; the index of each page must match the tab view at the same index in tabFragments.
     */
    private val fragmentList = ArrayList<UserDetailBase>()
    /**
     * Custom tab header views in the same order as fragmentList; onPageSelected marks the view at
     * the selected index as selected, so both lists must stay aligned.
     */
    private val tabFragments = ArrayList<TabView>()

    private lateinit var viewModel: UserProfileViewModel
    /**
     * Pixel height of the header background image, set in initUi, and the base for the toolbar
     * fade thresholds in the AppBarLayout offset listener.
     */
    private var headerHeight = 0
    private lateinit var userBg: BcyImageView
    private lateinit var myPageHeaderView: UserInfoView
    private lateinit var refreshLayout: VerticalPullToRefreshLayout
    private lateinit var shareBtn: ImageView
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var viewPager: BCYViewPager
    private lateinit var userToolbar: ConstraintLayout
    private lateinit var toolbarContainer: Toolbar
    private lateinit var rootView: View
    private lateinit var topUserNameTv: TextView
    private lateinit var topAvatarWrapper: View
    private lateinit var topAvatarView: AvatarView
    private var postTabFragment: UserFeedFragment? = null
    private var likeTabFragment: UserFeedFragment? = null
    private var historyTabFragment: HistoryFragment? = null
    /**
     * Page currently selected in the pager; getCurrentPageInfo uses its subtitle as the branch
     * page and onVisibilityChanged forwards visibility to it.
     */
    private var currentTabFragment: UserDetailBase? = null
    private var currentTab = 0
    /**
     * Remembers the last style passed to applyStatusBarStyle, so the status bar can be put back
     * when the page becomes visible again.
     */
    private var statusBarLight = false
    private lateinit var headerLayout: AppBarLayout
    /**
     * Guards against overlapping refreshes: set by pull-to-refresh and onPageShown, and cleared
     * only by the detail or error observer.
     */
    private var isRefreshing = false
    private lateinit var headerContainer: FrameLayout
    private lateinit var userLikeTab: LockTabView
    private lateinit var userPostTab: ProfileTabView2
    private lateinit var userCollectTab: LockTabView
    private lateinit var userHistoryTab: LockTabView
    private lateinit var bcyProgress: BcyProgress
    private lateinit var expandDrawerBtn: ImageView
    /**
     * Created lazily by showUploadingDialog and reused; dismissed when a crop is cancelled or when
     * the view model reports a profile or name update.
     */
    private var uploadingDialog: CancelDialog? = null

    private var guideDialog: ViewDialog? = null
    private var collectTabFragment: UserCollectFragment? = null
    private lateinit var idCardContainer: FrameLayout
    private lateinit var stubPreviewIdCard: ViewStub
    private var previewIdCard: BcyImageView? = null
    private lateinit var topBadgeView: BcyImageView
    private var userDetail: UserDetail? = null
    /**
     * Path of the generated stats-card image; once it is set, later shares and previews reuse it
     * instead of rendering the card again.
     */
    private var sharePath: String? = null
    /**
     * Temporary fragment that renders the stats card; the reference is kept after the fragment is
     * removed, because shareImageToPlatform reads its data.
     */
    private var idCardFragment: PersonStatFragment? = null
    private var headerStatus: Int? = null
    private var impressionManager: SimpleImpressionManager? = null
    /**
     * Uid of the current session, or an empty string when there is no session; it is put into the
     * post, collect and like page arguments.
     */
    private var uid: String = ""
    /**
     * Decode size matches the background view, screen width by width * 0.49 rounded, so banner
     * images are not decoded larger than they are shown.
     */
    private val imageOptions = CommonImageOptions()
        .setResizeOptions(
            ResizeOptions(
                UIUtils.getScreenWidth(App.context()),
                (UIUtils.getScreenWidth(App.context()) * BG_ASPECT_RATIO + 0.5).toInt()
            )
        )
    private lateinit var topRedDot: TextView
    private lateinit var topRedNumDot: TextView

    override fun getCurrentPageInfo(): PageInfo {
        // Rebuilt on every call, so the branch page follows the selected tab; before any tab is
        // selected, or if the tab has no subtitle, "public" is used.
        currentPageInfo = PageInfo.create("myself")
            .addParams("tab_name", "myself")
            .addParams("user_type", "self")
            .setBranchPage(
                currentTabFragment?.subtitle ?: "public"
            )
        return currentPageInfo
    }

    override fun sceneName(): String = "myself"

    override fun subSceneName(): String? = null

    override fun stayEventKey(): String = "stay_tab"

    /**
     * Returning false keeps the base class from sending the enter event on its own.
     */
    override fun isEnterEventAutoSend(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_my_page_new, container, false)
        // Scoped to this fragment, so the view model and its LiveData survive view recreation for
        // as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        // The guide dialog is attached to the activity's decor view and is only built when a
        // context exists; it stays null otherwise and every later use is null-safe.
        guideDialog = context?.let {
            ViewDialog(activity?.window?.decorView as ViewGroup, it, R.layout.dialog_guide_user_change_background_new, 0)
        }
        // initArgs must run first: initUi hands impressionManager to UserInfoView, and
        // setupViewPager writes uid into the page arguments.
        initArgs()
        initProgressbar(rootView)
        initUi(rootView)
        setupViewPager()
        // Starts the header loads; observeViewModel runs afterwards and still receives the
        // results, because the LiveData observers are attached before the results reach the main
        // thread.
        initData()
        initAction()
        observeViewModel()
        applyStatusBarPadding()
        // Checking the registration first keeps a repeated onCreateView from registering the same
        // subscriber twice; it is unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun initArgs() {
        // The session may be absent, in which case uid stays empty rather than null.
        uid = SessionManager.getInstance().userSession?.uid ?: ""
        // Only created once; onVisibilityChanged has the same lazy check, so whichever runs first
        // creates it.
        if (impressionManager == null) {
            impressionManager = SimpleImpressionManager()
        }
    }

    override fun initProgressbar(rootView: View) {
        bcyProgress = rootView.findViewById(R.id.my_page_progress)
        // Retrying from the error state reruns the three header loads; the error and detail
        // observers then switch the progress state.
        bcyProgress.setRetryListener({
            initData()
        })
    }

    @Subscribe
    fun onUserEvent(event: ValueHolder) {
        // Each ValueHolder posted on the default EventBus carries a count that updates the toolbar
        // dot.
        updateRedDot(event.value)
    }

    private fun updateRedDot(count: Int) {
        // A count of exactly 1 shows the plain dot and hides the numbered one; any other value
        // shows the numbered dot with that count as its text and hides the plain one.
        if (count == 1) {
            topRedDot.visibility = View.VISIBLE
            topRedNumDot.visibility = View.GONE
        } else {
            topRedNumDot.text = count.toString()
            topRedNumDot.visibility = View.VISIBLE
            topRedDot.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    override fun initUi(rootView: View) {
        /* 用户头部和tab */
        myPageHeaderView = UserInfoView(rootView, activity as BaseActivity, this, impressionManager)
        topRedNumDot = rootView.findViewById(R.id.red_num_dot)
        topRedDot = rootView.findViewById(R.id.red_dot)
        shareBtn = rootView.findViewById(R.id.user_share_btn)
        topAvatarView = rootView.findViewById(R.id.toolbar_user_avatar)
        topAvatarWrapper = rootView.findViewById(R.id.toolbar_avatar_wrapper)
        topUserNameTv = rootView.findViewById(R.id.toolbar_user_name)
        topBadgeView = rootView.findViewById(R.id.top_user_badge_view)
        refreshLayout = rootView.findViewById(R.id.user_detail_refresh_layout)
        stubPreviewIdCard = rootView.findViewById(R.id.stub_preview_id_card)
        idCardContainer = rootView.findViewById(R.id.id_card_container)

        headerLayout = rootView.findViewById(R.id.user_detail_appbar_layout)
        userBg = rootView.findViewById(R.id.user_detail_background)
        // Sizes the background to the full screen width and 0.49 of it in height, e.g. 1080 x 529
        // px, and keeps that height for the toolbar fade thresholds.
        userBg.layoutParams.width = UIUtils.getScreenWidth(context)
        userBg.layoutParams.height = (UIUtils.getScreenWidth(context) * BG_ASPECT_RATIO + 0.5).toInt()
        headerHeight = userBg.layoutParams.height
        // Lets the header info area start after the background's height.
        myPageHeaderView.updateSpaceMargin(headerHeight)

        userToolbar = rootView.findViewById(R.id.user_toolbar)
        viewPager = rootView.findViewById(R.id.user_view_pager)
        tabLayout = rootView.findViewById(R.id.user_detail_tab_layout)
        headerContainer = rootView.findViewById(R.id.user_detail_header_container)
        toolbarContainer = rootView.findViewById(R.id.user_detail_toolbar_container)
        expandDrawerBtn = rootView.findViewById(R.id.expand_draw_layout_btn)

        // The post tab's callback forwards its value to the post page's setPendingRefresh;
        // postTabFragment is read when the callback fires, not when the tab is built.
        userPostTab = ProfileTabView2(activity as Activity, true) {
            postTabFragment?.setPendingRefresh(it)
        }
        userPostTab.activeColor = R.color.D_HardGray
        userPostTab.inactiveColor = R.color.D_Gray1

        userLikeTab = LockTabView(activity ?: return, getString(R.string.user_like))
        userCollectTab = LockTabView(activity ?: return, getString(R.string.collect), true)
        userHistoryTab = LockTabView(activity ?: return, getString(R.string.user_history), true)
        // Cleared before refilling so a second onCreateView does not add the tabs twice; the order
        // post, collect, like, history must match fragmentList.
        tabFragments.clear()
        tabFragments.add(userPostTab)
        tabFragments.add(userCollectTab)
        tabFragments.add(userLikeTab)
        tabFragments.add(userHistoryTab)
        // Each custom tab view is put into the tab layout at its list index, so tab N is the
        // header for page N.
        tabFragments.forEachIndexed { index, tabView ->
            tabLayout.setCustomTabItem(index, tabView.createView(tabLayout.lineHolder))
        }
        context?.let {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.D_P50))

            // A translucent overlay over the background image keeps the white header text readable
            // on bright banners.
            val placeholderTarget = userBg.hierarchy
            val color = ContextCompat.getColor(it, R.color.D_Black30)
            placeholderTarget.setOverlayImage(ColorDrawable(color))
        }
        updateGuideDialog()
    }

    override fun initData() {
        // The detail load uses the session's numeric uid directly, while the privacy load uses the
        // string uid captured in initArgs.
        viewModel.loadDetail(SessionManager.getInstance().userSession.uidLong)
        viewModel.loadFavorCircle()
        viewModel.loadPrivacy(uid)
    }

    override fun initAction() {
        shareBtn.setOnClickListener {
            // The platform chosen in the share menu is passed on to shareToPlatform; a null
            // platform there means preview instead of sharing.
            UserShareUtil.showShareMenu(activity as BaseActivity, userDetail, object : UserShareUtil.ShareCallback2 {
                override fun onPlatformShare(plat: SharePlatforms.Plat?) {
                    shareToPlatform(plat)
                }
            })
        }
        // True only while the header is fully expanded; it is updated by the offset listener below
        // and read by the touch forwarding and the refresh scroll check.
        var isExpand = false
        // While the header is expanded, touches on the toolbar are passed to the header container
        // so its views under the transparent toolbar still get them; otherwise the event is not
        // consumed.
        toolbarContainer.setOnTouchListener { v, event ->
            if (isExpand) {
                headerContainer.dispatchTouchEvent(event)
            } else false
        }

        headerLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            startFPSMonitor()
            // The header height is split into thirds: below one third of scroll the toolbar is
            // fully transparent, between one and two thirds it fades in, and beyond that it is
            // opaque. For a 529 px header the lines fall at 176 and 352 px.
            val onePartH = headerHeight / 3
            val zeroAlphaLine = onePartH
            val fullAlphaLine = headerHeight * 2 / 3
            val pastVerticalOffset = -verticalOffset
            val targetColor: Int
            when {
                pastVerticalOffset < zeroAlphaLine -> {
                    // The background drawable is mutated first so the alpha change affects only
                    // this toolbar and not other users of the same drawable.
                    toolbarContainer.background.mutate().alpha = 0
                    expandDrawerBtn.alpha = 1f
                    shareBtn.alpha = 1f
                    topUserNameTv.alpha = 0f
                    topBadgeView.alpha = 0f
                    topAvatarView.alpha = 0f
                    topAvatarWrapper.alpha = 0f
                    applyStatusBarStyle(false)
                    // If the fragment has no context the listener returns here, before the tints
                    // and the isExpand flag are updated.
                    targetColor = context?.let {
                        ContextCompat.getColor(it, R.color.D_White)
                    } ?: return@OnOffsetChangedListener
                }
                pastVerticalOffset in zeroAlphaLine..fullAlphaLine -> {
                    // Linear fade across the middle third, e.g. 264 px scrolled with a 176 px
                    // third gives (264 - 176) / 176 = 0.5, so the toolbar background alpha is 127.
                    val alpha = (pastVerticalOffset - zeroAlphaLine) / onePartH.toFloat()
                    toolbarContainer.background.mutate().alpha = (255 * alpha).toInt()
                    expandDrawerBtn.alpha = alpha
                    shareBtn.alpha = alpha
                    // The toolbar name, badge and avatar appear all at once above 60 % fade rather
                    // than gradually; at 300 px scrolled the fade is 0.70, so they are shown.
                    val setInfo = alpha > 0.6
                    topBadgeView.alpha = if (setInfo) 1f else 0f
                    topUserNameTv.alpha = if (setInfo) 1f else 0f
                    topAvatarView.alpha = if (setInfo) 1f else 0f
                    topAvatarWrapper.alpha = if (setInfo) 1f else 0f
                    applyStatusBarStyle(false)
                    targetColor = context?.let {
                        ContextCompat.getColor(it, R.color.D_HardGray)
                    } ?: return@OnOffsetChangedListener
                }
                else -> {
                    toolbarContainer.background.mutate().alpha = 255
                    expandDrawerBtn.alpha = 1f
                    shareBtn.alpha = 1f
                    topUserNameTv.alpha = 1f
                    topBadgeView.alpha = 1f
                    topAvatarView.alpha = 1f
                    topAvatarWrapper.alpha = 1f
                    applyStatusBarStyle(true)
                    targetColor = context?.let {
                        ContextCompat.getColor(it, R.color.D_HardGray)
                    } ?: return@OnOffsetChangedListener
                }
            }
            // Both toolbar icons get the colour chosen above: white over the bare background, dark
            // gray once the toolbar starts to show.
            ImageViewCompat.setImageTintList(expandDrawerBtn, ColorStateList.valueOf(targetColor))
            ImageViewCompat.setImageTintList(shareBtn, ColorStateList.valueOf(targetColor))
            // 头部完全展开时为 true
            isExpand = (appBarLayout.totalScrollRange + verticalOffset) / appBarLayout.totalScrollRange.toFloat() == 1f
        })

        userBg.setOnClickListener {
            context?.let { ctx ->
                ListDialog.Builder(ctx)
                    .addItem(getString(R.string.change_user_page_background)) {
                        // The only list item starts the crop flow, whose result comes back under
                        // REQUEST_CODE_CROP_BG.
                        startBackgroundCrop()
                    }
                    .create()
                    .safeShow()
            }
        }
        refreshLayout.setOnRefreshListener {
            // Marks a refresh in progress so onPageShown does not start a second one until an
            // observer clears the flag.
            isRefreshing = true
            refreshCurrentTab()
        }
        // Returning true means the child can still scroll up, so pull-to-refresh starts only while
        // the header is fully expanded.
        refreshLayout.setOnChildScrollUpCallback { _, _ -> !isExpand }
        guideDialog?.setOnClickListener {
            guideDialog?.cancel()
            // Persisting false hides the guide for good, because updateGuideDialog reads this key
            // with a default of true.
            SPHelper.putBoolean(context, SHOW_CHANGE_BG_DIALOG_KEY, false)
        }
        expandDrawerBtn.setOnClickListener { EventBus.getDefault().post(NoopRequest()) }
    }

    private fun updateGuideDialog() {
        // The guide shows only if it has not been dismissed and the edit-info tips have already
        // been shown; otherwise it is cancelled.
        val isShowGuideIcon = SPHelper.getBoolean(context, SHOW_CHANGE_BG_DIALOG_KEY, true)
        val hasShownEditInfoTips = KV.defaultKV().getBool("shown_guide_edit_info_tips", false)
        if (isShowGuideIcon && hasShownEditInfoTips) {
            guideDialog?.show()
        } else {
            guideDialog?.cancel()
        }
    }

    private fun applyStatusBarStyle(light: Boolean) {
        // Recorded so onVisibilityChanged can put the same style back when the page is shown
        // again.
        statusBarLight = light
        StatusBarUtil.setStatusBarDark(activity, light)
    }

    private fun startBackgroundCrop() {
        // The picker is asked for a crop with the 375:160 aspect, and the result returns to this
        // fragment's onActivityResult with REQUEST_CODE_CROP_BG.
        PhotoActivity.startActivityForResult(
            activity, true,
            CropConfig().withAspect(
                CROP_ASPECT_WIDTH,
                CROP_ASPECT_HEIGHT
            ),
            "profile_background", null,
            REQUEST_CODE_CROP_BG
        )
    }

    private fun refreshCurrentTab() {
        // Reloads the header data and then the currently selected page; a null result from safeGet
        // is skipped.
        initData()
        fragmentList.safeGet(viewPager.currentItem)?.loadData()
    }

    private fun observeViewModel() {
        // A new detail ends any running refresh, stops the spinner and moves the progress view to
        // DONE; userDetail is kept for sharing and the stats card.
        viewModel.detail.observe(viewLifecycleOwner) {
            myPageHeaderView.userDetail = it
            userDetail = it
            isRefreshing = false
            refreshLayout.isRefreshing = false
            bcyProgress.state = ProgressState.DONE
        }
        viewModel.privacyEnabled.observe(viewLifecycleOwner) {
            // The lock icon on the like tab is shown only when privacy is off.
            userLikeTab.setIconVisible(!it)
        }
        viewModel.error.observe(viewLifecycleOwner) {
            it?.let { error ->
                if (error.status == 400001) {
                    MyToast.show(error.message)
                }
            }
            isRefreshing = false
            refreshLayout.isRefreshing = false
            bcyProgress.state = ProgressState.FAIL
        }
        viewModel.blockedState.observe(viewLifecycleOwner) {
            headerStatus = it.blocked
            myPageHeaderView.userType = it.blocked
            ((headerLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior)
                .setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        // Dragging the app bar is refused when either blocked or blockedByUser
                        // equals 1; null or any other value allows it.
                        return !((it.blocked != null && it.blocked == 1)
                            || (it.blockedByUser != null && it.blockedByUser == 1))
                    }
                })
        }
        viewModel.banner.observe(viewLifecycleOwner) {
            // An empty banner loads the bundled default only once, recognised by the tag; a real
            // banner clears the tag so a later empty value loads the default again.
            if (TextUtils.isEmpty(it)) {
                if (TextUtils2.notNullEqual(userBg.tag as? String, USER_BG_TAG)) return@observe
                userBg.tag = USER_BG_TAG
                XImageLoader.getInstance().displayImage(R.drawable.user_detail_background, userBg, imageOptions)
            } else {
                userBg.tag = null
                XImageLoader.getInstance().displayImage(it, userBg, imageOptions)
            }
        }
        viewModel.uname.observe(viewLifecycleOwner) {
            myPageHeaderView.userName = it
            topUserNameTv.text = it
        }
        viewModel.avatar.observe(viewLifecycleOwner) {
            myPageHeaderView.avatarUrl = it
            topAvatarView.setAvatarUrl(it)
        }
        // Avatar rights drive both the header pendant and the toolbar badge.
        viewModel.rights.observe(viewLifecycleOwner) {
            myPageHeaderView.rights = it
            AvatarRightsHelper.showPendant(topAvatarView, it)
            // The toolbar badge URL is the extra of the first right that is active and of type 20;
            // with no such right the badge is hidden.
            val url = it?.firstOrNull { right ->
                right.isActive && right.type == 20
            }?.extra
            topBadgeView.visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
            XImageLoader.getInstance().displayImage(url, topBadgeView)
        }
        viewModel.selfIntro.observe(viewLifecycleOwner) {
            myPageHeaderView.setIntro(it)
        }
        viewModel.valueUserDesc.observe(viewLifecycleOwner) {
            myPageHeaderView.description = it
        }
        viewModel.sex.observe(viewLifecycleOwner) {
            myPageHeaderView.gender = it
        }
        viewModel.tags.observe(viewLifecycleOwner) {
            myPageHeaderView.tagsText = it
        }
        viewModel.following.observe(viewLifecycleOwner) {
            myPageHeaderView.followsCount = it
        }
        viewModel.follower.observe(viewLifecycleOwner) {
            myPageHeaderView.fansCount = it
        }
        viewModel.likeCount.observe(viewLifecycleOwner) {
            myPageHeaderView.likesCount = it
        }
        viewModel.recommend.observe(viewLifecycleOwner) {
            myPageHeaderView.topRecommendData = it
        }
        // Collection counts go straight into the collect page; if that page does not exist the
        // values are dropped.
        viewModel.favorCounts.observe(viewLifecycleOwner) {
            collectTabFragment?.apply {
                itemCount = it.itemCollectCounts
                collectionCount = it.collectionCollectCounts
                questionCount = it.groupCollectCounts
            }
        }
        // Both update results close the uploading dialog that onActivityResult opened before
        // saving.
        viewModel.profileUpdated.observe(viewLifecycleOwner) {
            dismissUploadingDialog()
        }
        viewModel.nameUpdated.observe(viewLifecycleOwner) {
            dismissUploadingDialog()
        }
    }

    private fun setupViewPager() {
        // Pages are created only on the first call; because the fragment outlives its views, later
        // calls reuse the same page fragments instead of adding duplicates.
        if (fragmentList.isEmpty()) {
            createPostTab()
            createCollectTab()
            createLikeTab()
            createHistoryTab()
        }
        // With the limit equal to the page count, all four pages stay alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = fragmentList.size
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps currentTabFragment and currentTab in step with the pager, logs the tab entry
            // and sets the selected state on the matching tab view.
            override fun onPageSelected(position: Int) {
                currentTabFragment = fragmentList[position]
                currentTab = position
                logEnterProfileTab()
                tabFragments.forEachIndexed { index, tabView ->
                    tabView.setSelected(position == index)
                }
            }
        }
        viewPager.addOnPageChangeListener(listener)
        activity?.let {
            // Pages are served from fragmentList by position, and the child fragment manager keeps
            // the page fragments scoped to this fragment; the adapter is set only while an
            // activity is attached.
            viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getCount(): Int {
                    return fragmentList.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragmentList[position].placeholder
                }
            }
        }
        tabLayout.setupWithViewPager(viewPager, 1)
        tabLayout.setIndicatorScrollMode(1)
        // Called by hand because adding a listener does not report the page already shown, so the
        // first page would otherwise stay unselected and untracked.
        listener.onPageSelected(0)
    }

    private fun logEnterProfileTab() {
        // Logs on every page selection, including the manual call for the first page.
        EventLogger.log(this as ITrackHandler, Event.create("enter_profile_tab"))
    }

    /**
     * 创建发布列表
     */
    private fun createPostTab() {
        val feedFragment = UserFeedFragment()
        // Tracking events from the page are passed on to this fragment as its next handler.
        feedFragment.nextHandler = this
        feedFragment.setScrollListener(FpsPageScrollListener(this))

        val b = Bundle()
        b.putString("uid", uid)
        b.putBoolean("enable_footer", true)
        // The post and like pages use the same fragment class and differ only in the filter, tab
        // title and page name arguments.
        b.putString("filter", "post")
        b.putString("tab_title", "发布")
        b.putString("page_name", "public")
        feedFragment.arguments = b
        // The retry listener reads postTabFragment when clicked, after it has been assigned below.
        feedFragment.setRetryListener(View.OnClickListener {
            postTabFragment?.loadData()
        })
        postTabFragment = feedFragment
        fragmentList.add(feedFragment)
    }

    /**
     * 创建收藏列表
     */
    private fun createCollectTab() {
        val collectFragment = UserCollectFragment()
        collectFragment.nextHandler = this

        val b = Bundle()
        // The collect page reads the user id under "key_user_id", unlike the feed pages, which use
        // "uid".
        b.putString("key_user_id", uid)
        b.putBoolean("enable_footer", true)
        collectFragment.arguments = b
        collectTabFragment = collectFragment
        fragmentList.add(collectFragment)
    }

    /**
     * 创建历史列表
     */
    private fun createHistoryTab() {
        val historyFragment = HistoryFragment()
        historyFragment.nextHandler = this

        val b = Bundle()
        b.putBoolean("enable_footer", true)
        historyFragment.arguments = b
        historyTabFragment = historyFragment
        fragmentList.add(historyFragment)
    }

    /**
     * 创建 喜欢Tab
     */
    private fun createLikeTab() {
        val likeFragment = UserFeedFragment()
        likeFragment.nextHandler = this
        likeFragment.setScrollListener(FpsPageScrollListener(this))

        val b = Bundle()
        b.putString("uid", uid)
        b.putBoolean("enable_footer", true)
        b.putString("filter", "like")
        b.putString("tab_title", "喜欢")
        b.putString("page_name", "favorite")
        likeFragment.arguments = b
        likeFragment.setRetryListener(View.OnClickListener {
            likeTabFragment?.loadData()
        })
        likeTabFragment = likeFragment
        fragmentList.add(likeFragment)
    }

    override fun onVisibilityChanged(visible: Boolean, isFirstTimeVisible: Boolean) {
        super.onVisibilityChanged(visible, isFirstTimeVisible)

        // Visibility can change before onCreateView has run initArgs, so the manager is created
        // lazily here as well.
        if (impressionManager == null) {
            impressionManager = SimpleImpressionManager()
        }
        currentTabFragment?.userVisibleHint = visible
        if (visible) {
            // The first showing is skipped because onCreateView already loaded the data; later
            // showings reload the header.
            if (!isFirstTimeVisible) {
                initData()
            }
            impressionManager?.resumeImpressions()
            // Shown: restores the style the scroll listener last chose. Hidden: passes true and
            // pauses impression tracking.
            StatusBarUtil.setStatusBarDark(activity, statusBarLight)
        } else {
            impressionManager?.pauseImpressions()
            StatusBarUtil.setStatusBarDark(activity, true)
        }
    }

    private fun applyStatusBarPadding() {
        // The toolbar is padded down by the status-bar height so its content sits below the status
        // bar.
        val height = UIUtils.getFringeStatusBarHeight(context)
        toolbarContainer.setPadding(0, height, 0, 0)

        val userDetailInfoContainer = rootView.findViewById<ConstraintLayout>(R.id.user_header_info_layout)
        // The header info layout gets the opposite, negative padding; it is posted so it runs
        // later on the UI thread rather than during onCreateView.
        userDetailInfoContainer.post {
            userDetailInfoContainer.setPadding(0, -height, 0, 0)
        }
    }

    private fun shareToPlatform(plat: SharePlatforms.Plat?) {
        // Without a cached image, a wait dialog is shown, the stats card is attached and rendered,
        // and only then is the image shared or previewed.
        if (TextUtils.isEmpty(sharePath)) {
            val d = CancelDialog.CancelDialogBuilder(context)
                .setMessage(getString(R.string.please_wait))
                .create()
            d.showSafely()
            showIdCardFragment()
            idCardFragment?.requestImage {
                // An empty path leaves the card fragment attached and the wait dialog open.
                if (TextUtils.isEmpty(it)) return@requestImage
                activity?.supportFragmentManager?.apply {
                    // The card fragment is removed once its image exists, but the reference is
                    // kept because shareImageToPlatform reads its data.
                    beginTransaction().remove(idCardFragment!!).commitAllowingStateLoss()
                }
                sharePath = it
                d.safeDismiss()
                if (plat != null) {
                    shareImageToPlatform(it!!, plat)
                } else {
                    showPreviewIdCard(it!!)
                }
            }
        } else if (plat != null) {
            // With a cached path the card is not rendered again: a platform shares it directly,
            // while a null platform opens the preview.
            shareImageToPlatform(sharePath!!, plat)
        } else {
            showPreviewIdCard(sharePath!!)
        }
    }

    private fun showIdCardFragment() {
        // Without the container view there is nowhere to attach the card, so the method stops.
        if (rootView.findViewById<View>(R.id.id_card_container) == null) {
            com.bytedance.article.common.monitor.stack.b.a("Null container!!!")
            return
        }
        val ft = idCardFragment
        // Only one card fragment is ever created; later calls keep the existing one.
        if (ft != null) return

        idCardFragment = PersonStatFragment()
        // The data is set before the commit so the card has the user detail as soon as it is
        // attached.
        idCardFragment?.setData(userDetail)
        activity?.supportFragmentManager?.apply {
            // commitNow attaches the fragment synchronously, so the requestImage call that follows
            // finds it in place.
            beginTransaction().replace(R.id.id_card_container, idCardFragment!!).commitNowAllowingStateLoss()
        }
    }

    private fun showPreviewIdCard(path: String) {
        // 预览
        if (previewIdCard == null) {
            // A ViewStub can be inflated only once, so the inflated image is kept in previewIdCard
            // and reused on later previews.
            val stub = rootView.findViewById<ViewStub>(R.id.stub_preview_id_card)
            previewIdCard = stub.inflate().findViewById(R.id.preview_id_card)
        }
        val idCardContainer = previewIdCard?.parent as View
        idCardContainer.visibility = View.VISIBLE
        // The preview image is 309 dp wide, and its parent container is made visible around it.
        val idCardWidth = UIUtils.dip2px(309, context)
        previewIdCard?.layoutParams?.width = idCardWidth
        XImageLoader.getInstance().displayImage(File(path), previewIdCard, null)

        context?.let {
            ShareMenuBuilder.create(it)
                .setDismissOnClick(false)
                .addItem(object : SharePlatformClickHandler() {
                    override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                        shareImageToPlatform(path, platform)
                        return true
                    }
                })
                .setOnDismissListener {
                    hideParentView(idCardContainer)
                }
                .addItems(SharePlatformListBuilder.create(it).build())
                .show(MoreTrackHandler(this))
        }
    }

    private fun shareImageToPlatform(path: String, plat: SharePlatforms.Plat) {
        // The share bitmap is built on an io thread from the stats background drawable, the card
        // image and a 27 x 24 dp size; a null result becomes an error that is only logged.
        Observable.create<Bitmap> {
            val width = UIUtils.dip2px(27, context)
            val height = UIUtils.dip2px(24, context)
            val shareBitmap = StatsImageBuilder.createShareImage(
                R.drawable.bg_share_stats,
                path, width, height
            )
            if (shareBitmap != null) it.onNext(shareBitmap)
            else it.onError(Throwable("null bitmap!"))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The share parameters use the card fragment's user detail together with the
                // composed bitmap and the chosen platform.
                val detail = idCardFragment?.getData() as UserDetail
                val task = UserShareFactory.createUserShareParam(
                    detail,
                    it,
                    plat
                )

                activity?.run {
                    ShareAssist.with(this as Activity)
                        .with(task)
                        .fallback(ShareFallbackBuilder.buildImage(this, plat,
                            UserShareFactory.createUserShareParam(
                                detail,
                                it,
                                SharePlatforms.WEIBO
                            )))
                        .platform(plat)
                        .share()
                }
            }, { Logger.e(TAG, "shareIdCardToPlatform ${it.message}") })
    }

    override fun onPageShown() {
        super.onPageShown()
        // Skips when a refresh is already running. Otherwise it expands the header, shows the
        // spinner and reloads the current tab after 300 ms.
        if (isRefreshing) return
        isRefreshing = true
        headerLayout.setExpanded(true)
        // The spinner is posted so it is set after the refresh layout has finished its current
        // pass.
        refreshLayout.post { refreshLayout.isRefreshing = true }
        BcyHandlers.main().postDelayed({
            refreshCurrentTab()
        }, 300)
    }

    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
    }

    private fun hideParentView(it: View) {
        it.visibility = View.GONE
    }

    private fun showUploadingDialog() {
        if (uploadingDialog == null) {
            // Without a context nothing is created or shown.
            uploadingDialog = CancelDialog.CancelDialogBuilder(context ?: return)
                .setMessage(getString(R.string.uploading))
                .create()
        }
        uploadingDialog.safeShow()
    }

    private fun dismissUploadingDialog() {
        uploadingDialog.safeDismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request 309: the cropped image is decoded, saved through BitmapUtil with the given
            // size and quality arguments, and then saveProfile is called.
            309 -> {
                // The uploading dialog opens before the result is checked; a cancelled crop closes
                // it again, and a successful save closes it through the view model observers.
                showUploadingDialog()
                if (resultCode == Activity.RESULT_OK) {
                    val croppedUri = Crop.getOutput(data)
                    val bitmap = BitmapFactory.decodeFile(croppedUri.path)

                    BitmapUtil.saveBitmap(activity, bitmap, "fat", true, 500f, 100)
                    viewModel.saveProfile(activity ?: return)
                } else {
                    dismissUploadingDialog()
                    // Result code 404 is treated as a crop error, and its message is shown as a
                    // toast.
                    if (resultCode == 404) {
                        MyToast.show(Crop.getError(data).message)
                    }
                }
            }
            REQUEST_CODE_CROP_BG -> {
                showUploadingDialog()
                if (resultCode == Activity.RESULT_OK) {
                    val croppedUri = Crop.getOutput(data)
                    // The cropped file's path goes to saveProfileField; as with request 309, the
                    // dialog closes when the view model reports the update.
                    viewModel.saveProfileField(activity ?: return, croppedUri.path)
                } else {
                    dismissUploadingDialog()
                    if (resultCode == 404) {
                        MyToast.show(Crop.getError(data).message)
                    }
                }
            }
        }
    }
}
