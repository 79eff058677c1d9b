/*
 * Shows another user's profile page: a collapsing header with a background image, avatar, name,
 * counts and recommended users sits above a pager with a post feed and a like feed. onCreate runs
 * a fixed set-up sequence: it reads and checks the uid, binds views, builds the two feed fragments
 * and their tabs, asks the view model for the detail and privacy setting, wires listeners, and
 * then observes view model LiveData that push each field into the header view and toolbar. The
 * cached userDetail and followStatusCode are shared state that the follow, block and EventBus
 * handlers rewrite in place to toggle toolbar buttons and hide the feeds. Sharing renders an
 * id-card fragment to an image file, caches its path, and composes the share bitmap off the main
 * thread.
 */
package com.garnomex.biz.user.detailnew.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.calvito.bcywebview.base.view.dialog.CancelDialog
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.calvito.bcywebview.biz.main.mineinfo.stat.StatsImageBuilder
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendListener
import com.calvito.bcywebview.biz.recommend.usersheet.RecommendUserSheet
import com.calvito.bcywebview.biz.share.content.ShareParamFactory
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.GuideFollowDialog
import com.garnomex.biz.user.detail.PersonStatFragment
import com.garnomex.biz.user.detail.view.LockTabView
import com.garnomex.biz.user.detail.view.ProfileTabView2
import com.garnomex.biz.user.detail.view.UserDetailBase
import com.garnomex.biz.user.detailnew.model.BlockStatus
import com.garnomex.biz.user.detailnew.viewmodel.UserDetailViewModel
import com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity
import com.garnomex.biz.user.utils.ShareTrackHandler
import com.garnomex.biz.user.utils.UserShareUtil
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.menu.ShareMenuBuilder as BottomMenuBuilder
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.PrivateMessage
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.refreshlayout.VerticalPullToRefreshLayout
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.user.service.UnfollowResType
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYNetError
import com.bytedance.article.common.monitor.stack.ErrorLogger
import com.bytedance.sdk.bridge.Logger
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewUserDetailActivity : BaseActivity() {

    /**
     * Icon inside the block view; showBlockView sets its top margin so the icon and text sit
     * centred in the screen space below the block view's top.
     */
    private lateinit var blockUserIcon: View

    /**
     * Custom view for pager index 0; its toggle callback forwards to
     * postTabFragment.setPendingRefresh.
     */
    private lateinit var userPostTab: ProfileTabView2

    /**
     * Custom view for pager index 1; its icon visibility is the inverse of the privacyEnabled
     * LiveData.
     */
    private lateinit var userLikeTab: LockTabView

    /**
     * Created on the first share by showIdCardFragment and never set back to null, so at most one
     * is created per activity; shareBitmap reads the share data from it.
     */
    private var idCardFragment: PersonStatFragment? = null

    /**
     * Stays null until the first preview inflates the stub; once set, later previews reuse it,
     * because a ViewStub can only be inflated once.
     */
    private var previewIdCardImage: BcyImageView? = null

    /**
     * Assigned through the companion's setUserDetailCallback; the follow and unfollow handlers
     * call setFollowed on it.
     */
    private var profileCallback: GuideFollowDialog? = null

    /**
     * Holds the first list that showRecommendList receives and is never replaced after that;
     * showRecommendUsers and recommendUsersOrLoad reuse it instead of loading again.
     */
    private var recommendUsers: List<RecommendUser>? = null

    /**
     * Created once, on the first non-empty recommendation list, and then reused for later lists.
     */
    private var recommendAdapter: RecommendListener? = null

    private var postTabFragment: UserFeedFragment? = null

    private var likeTabFragment: UserFeedFragment? = null

    /**
     * Pager pages in fixed order, post at 0 and like at 1; the adapter, tab enabling, pull refresh
     * and page info all index into this list by pager position.
     */
    private val fragmentList = arrayListOf<UserDetailBase>()

    /**
     * Read only through the companion's getTabLimit.
     */
    private val tabLimit = 9

    private var isSlideable: Boolean = true

    /**
     * Last pager position reported by onPageSelected; getCurrentPageInfo uses it to choose the
     * branch page.
     */
    private var currentPosition = 0

    /**
     * Uid exactly as passed in the intent; the EventBus handlers compare event user ids against
     * this string.
     */
    private var uid = ""

    /**
     * Numeric form of uid that the view model loaders take; it stays 0 if parsing fails, but the
     * activity is then already finishing.
     */
    private var userIdNum = 0L

    /**
     * Latest detail from the view model; the mark methods change its followstate and isBlocked
     * fields in place, so local state can run ahead of the next reload.
     */
    private var userDetail: UserDetail? = null

    /**
     * The blocked value from the last BlockStatus; updateFollowState treats null (no status yet)
     * and any non-zero value as blocked.
     */
    private var followStatusCode: Int? = null

    /**
     * Local file path of the rendered id card; once it is set, later shares skip the rendering
     * step.
     */
    private var sharePath: String? = null

    /**
     * Background height in pixels, set in initUi; the scroll fade thresholds are one third and two
     * thirds of it.
     */
    private var bgHeight = 0

    /**
     * Source saved by showRecommendUsers when it has to load, and passed to the header once
     * moreRecommendUsers delivers.
     */
    private var recommendSource: String? = null

    /**
     * Set in onResume; onPause logs the time since then as stay_time.
     */
    private var resumeTimeMillis: Long = 0L

    /**
     * Decode size matches the background view: the screen width by width times 0.49, rounded. For
     * example, 1080 px gives 1080 * 0.49 + 0.5 = 529.7, which becomes 529.
     */
    private val bgImageOptions: CommonImageOptions = CommonImageOptions().setResizeOptions(ResizeOptions(UIUtils.getScreenWidth(App.context()), (UIUtils.getScreenWidth(App.context()) * BG_HEIGHT_RATIO + 0.5).toInt()))

    private lateinit var backBtn: ImageView

    private lateinit var shareBtn: ImageView

    private lateinit var topAvatarView: AvatarView

    private lateinit var topAvatarWrapper: View

    private lateinit var topUserNameTv: TextView

    private lateinit var topFollowBtn: TextView

    private lateinit var topMessageBtn: TextView

    /**
     * Container that hosts the PersonStatFragment rendering the id card image.
     */
    private lateinit var idCardContainer: FrameLayout

    private lateinit var refreshLayout: VerticalPullToRefreshLayout

    private lateinit var previewIdCardStub: ViewStub

    private lateinit var headerLayout: AppBarLayout

    private lateinit var userBg: BcyImageView

    private lateinit var userDetailHeaderView: UserDetailHeaderView

    private lateinit var userToolbar: ConstraintLayout

    private lateinit var topButtonContainer: FrameLayout

    /**
     * Its background alpha goes from 0 to 255 as the header collapses; see the offset listener in
     * initAction.
     */
    private lateinit var toolbarContainer: Toolbar

    private lateinit var topBadgeView: BcyImageView

    private lateinit var headerContainer: FrameLayout

    private lateinit var tabLayout: BcyTabLayout

    private lateinit var viewModel: UserDetailViewModel

    private lateinit var viewPager: BCYViewPager

    /**
     * Shown in place of the pager while the user is blocked either way.
     */
    private lateinit var userDetailBlockView: View

    private lateinit var tvUserDetailBlock: TextView


    companion object {
        /**
         * Extra carrying the uid as a String; initArgs closes the page unless it parses as a Long.
         */
        const val uidExtraKey = "key_uid"

        private const val TAG = "NewUserDetailActivity"

        /**
         * Background height as a fraction of screen width, used both for the view size and for the
         * decode size.
         */
        private const val BG_HEIGHT_RATIO = 0.49f

        /**
         * Tag set on userBg after the default drawable is shown, so repeated empty banners do not
         * reload it.
         */
        private const val USER_BG_TAG = "user_detail_background"

        /**
         * Put in the follow bundle by the toolbar follow button; onUserFollowed reads it back from
         * FollowRequest.extraInfo to decide whether to open the recommendation sheet.
         */
        private const val KEY_SHOW_RECOMMEND_DIALOG = "key_show_recommend_user_dialog_in_user_page"

        /**
         * Read from FollowRequest.extraInfo; when it is true, onUserFollowed expands the inline
         * recommendation list for channels 1 and 3.
         */
        private const val KEY_EXPAND_RECOMMEND_LAYOUT = "key_expand_recommend_user_layout_in_user_page"

        /**
         * Tab index of the post tab, matching its position in fragmentList.
         */
        private const val VALUE_ZERO = 0

        private const val VALUE_ONE = 1

        // Accessors the follow guide callback and the login checkpoint's closure use.
        @JvmStatic
        fun getUid(activity: NewUserDetailActivity) = activity.uid

        @JvmStatic
        fun getUserDetail(activity: NewUserDetailActivity) = activity.userDetail

        @JvmStatic
        fun getTabLimit(activity: NewUserDetailActivity) = activity.tabLimit

        @JvmStatic
        fun isSlideable2(activity: NewUserDetailActivity) = activity.isSlideable

        @JvmStatic
        fun setSlideableFlag(activity: NewUserDetailActivity, slideable: Boolean) {
            activity.isSlideable = slideable
        }

        @JvmStatic
        fun setUserDetailCallback(activity: NewUserDetailActivity, callback: GuideFollowDialog?) {
            activity.profileCallback = callback
        }

        /**
         * Calls goPrivateMessage directly; the joinPoint argument is not read.
         */
        @JvmStatic
        fun openPrivateMessage(activity: NewUserDetailActivity, joinPoint: JoinPoint?) = activity.goPrivateMessage()

        /**
         * App mode 1 or 2 only shows a toast and opens nothing. Otherwise a context that is not an
         * Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. Extras are added after the
         * uid, so an extra under key_uid in the bundle would replace it.
         */
        @JvmOverloads
        fun launch(context: Context, uid: String, extras: Bundle? = null) {
            when (CMC.getService(IUserService::class.java).getAppMode()) {
                1 -> {
                    MyToast.show(context.getString(R.string.user_close_adolescent_mode))
                }
                2 -> {
                    MyToast.show(context.getString(R.string.user_close_base_mode))
                }
                else -> {
                    val intent = Intent(context, NewUserDetailActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtra(uidExtraKey, uid)
                    extras?.let { intent.putExtras(it) }
                    context.startActivity(intent)
                }
            }
        }

        /**
         * Uses the same app mode gating as launch, but passes no extra bundle and needs no
         * new-task flag, because it always starts from an Activity.
         */
        fun launchForResult(activity: Activity, uid: String, requestCode: Int) {
            when (CMC.getService(IUserService::class.java).getAppMode()) {
                1 -> {
                    MyToast.show(activity.getString(R.string.user_close_adolescent_mode))
                }
                2 -> {
                    MyToast.show(activity.getString(R.string.user_close_base_mode))
                }
                else -> {
                    val intent = Intent(activity, NewUserDetailActivity::class.java)
                    intent.putExtra(uidExtraKey, uid)
                    activity.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    /**
     * Order matters: the FPS flag is set before super; the view model must exist before initData
     * and observeViewModel; initArgs must set uid before initTabLayout puts it into the fragment
     * arguments; initUi must bind the pager and tab views first. If initArgs finishes the
     * activity, the later steps still run, and initData alone checks isFinishing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setEnableMonitorFPS(true)
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.activity_user_detail_new, null))
        viewModel = ViewModelProviders.of(this).get(UserDetailViewModel::class.java)

        immersive()
        initArgs()
        initUi()
        initTabLayout()
        initData()
        initAction()
        observeViewModel()
        setupToolbarPadding()
    }

    /**
     * Starts the stay timer and tells the header that recommendations are on screen, which it uses
     * for impression counting.
     */
    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
        userDetailHeaderView.setRecommendDisplaying(true)
    }

    /**
     * Registration happens only when initArgs accepted the uid, so the registration is checked
     * before unregistering.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val stayTime = System.currentTimeMillis() - resumeTimeMillis
        EventLogger.log(this, Event.create("stay_profile")
                .addParams("stay_time", stayTime))
        userDetailHeaderView.setRecommendDisplaying(false)
    }

    /**
     * Below Lollipop the window falls back to a translucent status bar flag instead of the base
     * class handling.
     */
    override fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.immersive()
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * A missing or empty uid, or one that does not parse, for example "abc", finishes the page
     * with a not-exist toast and returns before the EventBus registration.
     */
    override fun initArgs() {
        uid = intent.getStringExtra(uidExtraKey) ?: ""
        if (TextUtils2.isNullOrEmpty(uid)) {
            exitUserNotExist()
            return
        }
        try {
            userIdNum = uid.toLong()
        } catch (e: NumberFormatException) {
            exitUserNotExist()
            return
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Binds every view that the later set-up steps use; the header view is created in code, not
     * found in the layout.
     */
    override fun initUi() {
        super.initUi()
        userDetailHeaderView = UserDetailHeaderView(this)
        backBtn = findViewById(R.id.user_back_btn)
        shareBtn = findViewById(R.id.user_share_btn)
        topButtonContainer = findViewById(R.id.user_top_button_container)
        topButtonContainer.visibility = View.VISIBLE
        topBadgeView = findViewById(R.id.top_user_badge_view)
        topAvatarView = findViewById(R.id.toolbar_user_avatar)
        topAvatarWrapper = findViewById(R.id.toolbar_avatar_wrapper)
        topUserNameTv = findViewById(R.id.toolbar_user_name)
        topFollowBtn = findViewById(R.id.user_top_follow_btn)
        topMessageBtn = findViewById(R.id.user_top_message_btn)
        refreshLayout = findViewById(R.id.user_detail_refresh_layout)
        previewIdCardStub = findViewById(R.id.stub_preview_id_card)
        idCardContainer = findViewById(R.id.id_card_container)
        headerLayout = findViewById(R.id.user_detail_appbar_layout)
        userBg = findViewById(R.id.user_detail_background)
        userBg.layoutParams.width = UIUtils.getScreenWidth(this)
        // Rounded to the nearest pixel; bgHeight copies this value so that the scroll thresholds
        // and the header's top space use the same height.
        userBg.layoutParams.height = (UIUtils.getScreenWidth(this) * BG_HEIGHT_RATIO + 0.5).toInt()

        bgHeight = userBg.layoutParams.height
        userDetailHeaderView.updateSpaceTopMargin(bgHeight)
        userToolbar = findViewById(R.id.user_toolbar)
        headerContainer = findViewById(R.id.user_detail_header_container)
        toolbarContainer = findViewById(R.id.user_detail_toolbar_container)
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other users of the same drawable; the toolbar starts fully transparent.
        toolbarContainer.background.mutate().alpha = 0
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.D_P50))
        userBg.hierarchy.setOverlayImage(ColorDrawable(ContextCompat.getColor(this, R.color.D_Black30)))
        viewPager = findViewById(R.id.user_view_pager)
        tabLayout = findViewById(R.id.user_detail_tab_layout)
        // The lambda passes the tab's enabled flag on as the post feed's pending-refresh flag.
        userPostTab = ProfileTabView2(this, false) { enabled -> postTabFragment?.setPendingRefresh(enabled) }
        userPostTab.activeColor = R.color.D_HardGray
        userPostTab.inactiveColor = R.color.D_Gray1
        tabLayout.setCustomTabItem(VALUE_ZERO, userPostTab.createView(tabLayout.lineHolder))
        userLikeTab = LockTabView(this, getString(R.string.user_like))
        tabLayout.setCustomTabItem(VALUE_ONE, userLikeTab.createView(tabLayout.lineHolder))
        userDetailBlockView = findViewById(R.id.user_detail_block)
        tvUserDetailBlock = findViewById(R.id.tv_user_block)
        blockUserIcon = findViewById(R.id.v_user_block)
    }

    /**
     * Skipped when initArgs has already finished the page, so no loads start for a bad uid.
     */
    override fun initData() {
        if (isFinishing) {
            return
        }
        viewModel.loadUserDetail(userIdNum)
        viewModel.loadPrivacySetting(uid)
    }

    /**
     * Every caller returns right after this, so nothing else in initArgs runs.
     */
    private fun exitUserNotExist() {
        finish()
        MyToast.show(getString(R.string.user_not_exist))
    }

    /**
     * Wires the back, share, scroll, refresh, tab and toolbar button listeners; the scroll
     * listener drives most of the toolbar's look.
     */
    override fun initAction() {
        backBtn.setOnClickListener { finish() }
        shareBtn.setOnClickListener {
            UserShareUtil.showShareMenu(this, userDetail, object : UserShareUtil.ShareCallback2 {
                override fun onPlatformShare(plat: SharePlatforms.Plat?) {
                    shareIdCardToPlatform(plat)
                }
            })
        }
        // True only while the app bar is fully expanded; the refresh layout reads it to allow
        // pull-to-refresh only in that state.
        var isExpand = false
        headerLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            userDetailHeaderView.computeRecommendImpressions()
            startFPSMonitor()

            // Three bands of scroll distance. With bgHeight 529: under 176 px the toolbar is
            // transparent with white icons; from 176 to 352 px it fades in; past 352 px it is
            // opaque with dark icons and a dark status bar.
            val transitionDistance = bgHeight / 3
            val transitionEnd = bgHeight * 2 / 3
            val tintColor: Int

            when {
                verticalOffset * -1 < transitionDistance -> {
                    toolbarContainer.background.mutate().alpha = 0
                    shareBtn.alpha = 1f
                    backBtn.alpha = 1f
                    topUserNameTv.alpha = 0f
                    topAvatarView.alpha = 0f
                    topBadgeView.alpha = 0f
                    topAvatarWrapper.alpha = 0f
                    setStatusBarDark(false)
                    updateTopButtonsVisibility(false)
                    tintColor = ContextCompat.getColor(this, R.color.D_White)
                }
                verticalOffset * -1 in transitionDistance..transitionEnd -> {
                    // Fraction of the fade band scrolled. For example, at 264 px, (264 - 176) /
                    // 176 = 0.5 gives background alpha 127, and the top avatar, name, badge and
                    // buttons stay hidden until the fraction passes 0.6.
                    val progress = (-verticalOffset - transitionDistance * 1f) / transitionDistance
                    toolbarContainer.background.mutate().alpha = (progress * 255f).toInt()
                    shareBtn.alpha = progress
                    backBtn.alpha = progress
                    topUserNameTv.alpha = if (progress > 0.6) 1f else 0f
                    topBadgeView.alpha = if (progress > 0.6) 1f else 0f
                    topAvatarView.alpha = if (progress > 0.6) 1f else 0f
                    topAvatarWrapper.alpha = if (progress > 0.6) 1f else 0f
                    updateTopButtonsVisibility(progress > 0.6)
                    setStatusBarDark(false)
                    tintColor = ContextCompat.getColor(this, R.color.D_HardGray)
                }
                else -> {
                    toolbarContainer.background.mutate().alpha = 255
                    shareBtn.alpha = 1f
                    backBtn.alpha = 1f
                    topBadgeView.alpha = 1f
                    topUserNameTv.alpha = 1f
                    topAvatarView.alpha = 1f
                    topAvatarWrapper.alpha = 1f
                    setStatusBarDark(true)
                    updateTopButtonsVisibility(true)
                    tintColor = ContextCompat.getColor(this, R.color.D_HardGray)
                }
            }
            ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(tintColor))
            ImageViewCompat.setImageTintList(shareBtn, ColorStateList.valueOf(tintColor))

            // The ratio is exactly 1 only when verticalOffset is 0, that is, when the header is
            // fully expanded.
            isExpand = (appBarLayout.totalScrollRange + verticalOffset) / appBarLayout.totalScrollRange.toFloat() == 1f
        })
        refreshLayout.setOnRefreshListener { refreshUserData() }
        // Returning true tells the refresh layout that the child can still scroll up, which blocks
        // the pull gesture whenever the header is not fully expanded.
        refreshLayout.setOnChildScrollUpCallback { _, _ -> !isExpand }
        // The lambda yields true only when a detail is loaded and it is not in the blocked state.
        tabLayout.setOnTabClicked { _: Int ->
            val detail = userDetail
            detail != null && !detail.isBlockedState
        }
        tabLayout.setOnTabSelected { index: Int -> setSlideable(index == 0) }
        topMessageBtn.setOnClickListener { goPrivateMessage() }
        // Follow states unfollow, followed and stranger start a follow that asks for the
        // recommendation dialog; any other state, including a null detail, opens the unfollow
        // confirmation.
        topFollowBtn.setOnClickListener {
            when (userDetail?.followstate) {
                "unfollow", "followed", "stranger" -> {
                    CMC.getService(IUserService::class.java).followUser(uid, this, Bundle().apply {
                        putBoolean(KEY_SHOW_RECOMMEND_DIALOG, true)
                    })
                }
                else -> {
                    showUnfollowDialog()
                }
            }
        }
    }

    /**
     * The confirm action only calls unfollowUser; the page's buttons change later, in
     * onUserUnfollowed, when an UnfollowRequest for this uid arrives.
     */
    private fun showUnfollowDialog() {
        ConfirmDialog.Builder(this)
            .setDescString(getString(R.string.confirm_unfollow_this_user))
            .setActionString(getString(R.string.confirm))
            .setCancelString(getString(R.string.cancel))
            .setActionClickListener {
                CMC.getService(IUserService::class.java).unfollowUser(uid)
            }
            .create()
            .safeShow()
    }

    /**
     * While the toolbar is colored and the user is not blocked, exactly one of follow or message
     * shows: follow for stranger, followed or unfollow states, and message otherwise. For example,
     * "havefollow" with isBlocked 0 shows message; with no detail, neither shows.
     */
    private fun updateTopButtonsVisibility(toolbarColored: Boolean) {
        val hasDetail = userDetail != null
        val showFollow = hasDetail && (userDetail?.followstate == "stranger" || userDetail?.followstate == "followed" || userDetail?.followstate == "unfollow")
        val notBlocked = hasDetail && userDetail?.isBlocked == 0

        topFollowBtn.isVisible = toolbarColored && showFollow && notBlocked
        topMessageBtn.isVisible = toolbarColored && !showFollow && notBlocked
    }

    private fun setStatusBarDark(isDark: Boolean) {
        StatusBarUtil.setStatusBarDark(this, isDark)
    }

    /**
     * Reloads the detail and privacy setting, and only the page currently on screen.
     */
    private fun refreshUserData() {
        viewModel.loadUserDetail(userIdNum)
        viewModel.loadPrivacySetting(uid)
        fragmentList.safeGet(viewPager.currentItem)?.loadData()
    }

    /**
     * The tabs must exist in fragmentList before the adapter and offscreen limit read its size; a
     * limit of 2 keeps both feeds alive.
     */
    private fun initTabLayout() {
        createPostTab()
        createLikeTab()
        viewPager.offscreenPageLimit = fragmentList.size
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                trackEnterProfileTab()
                userPostTab.setSelected(position == 0)
                userLikeTab.setSelected(position == 1)
            }
        }
        viewPager.addOnPageChangeListener(onPageChangeListener)

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = fragmentList.size

            // Returns the prebuilt instances; FragmentPagerAdapter only calls getItem when no
            // fragment for that position is attached yet.
            override fun getItem(position: Int): Fragment = fragmentList[position]

            override fun getPageTitle(position: Int): CharSequence? {
                return fragmentList[position].placeholder
            }
        }
        tabLayout.setupWithViewPager(viewPager, 1)
        tabLayout.setIndicatorScrollMode(1)
        // ViewPager does not report the initial page through onPageSelected, so it is called by
        // hand to set the tab states and log the first tab entry.
        onPageChangeListener.onPageSelected(0)
    }

    private fun trackEnterProfileTab() {
        EventLogger.log(this, Event.create("enter_profile_tab"))
    }

    /**
     * The arguments give the feed its uid and filter; only this tab gets the follow guide index
     * callback.
     */
    private fun createPostTab() {
        val postTab = UserFeedFragment().apply {
            setNextHandler(this@NewUserDetailActivity)
            setScrollListener(FpsPageScrollListener(this@NewUserDetailActivity))
            arguments = Bundle().apply {
                putString("uid", this@NewUserDetailActivity.uid)
                putString("filter", "post")
                putString("tab_title", "\u53d1\u5e03")
                putString("page_name", "public")
            }
            setIndexCallback(FollowGuideCallback(this@NewUserDetailActivity, this))
            setRetryListener { refreshUserData() }
        }
        postTabFragment = postTab
        fragmentList.add(postTab)
    }

    /**
     * Built like the post tab but without the follow guide callback.
     */
    private fun createLikeTab() {
        val likeTab = UserFeedFragment().apply {
            setNextHandler(this@NewUserDetailActivity)
            setScrollListener(FpsPageScrollListener(this@NewUserDetailActivity))
            arguments = Bundle().apply {
                putString("uid", this@NewUserDetailActivity.uid)
                putString("filter", "like")
                putString("tab_title", "\u559c\u6b22")
                putString("page_name", "favorite")
            }
            setRetryListener { refreshUserData() }
        }
        likeTabFragment = likeTab
        fragmentList.add(likeTab)
    }

    /**
     * Observers are bound to this activity's lifecycle; each LiveData feeds one setter, and some
     * setter names do not match the header field whose setter their body calls.
     */
    private fun observeViewModel() {
        viewModel.userDetail.observe(this, { detail -> updateUserDetail(detail) })
        viewModel.error.observe(this, { error -> onLoadError(error) })
        viewModel.blockStatus.observe(this, { status -> updateHeaderState(status) })
        viewModel.privacyEnabled.observe(this, { enabled -> userLikeTab.setIconVisible(!enabled) })
        viewModel.banner.observe(this, { url -> loadBackground(url) })
        viewModel.userName.observe(this, { name -> setUserName(name) })
        viewModel.avatar.observe(this, { avatarUrl -> setUserAvatar(avatarUrl) })
        viewModel.rights.observe(this, { rights -> setBadge(rights) })
        viewModel.followState.observe(this, { state -> updateFollowState(state) })
        viewModel.selfIntro.observe(this, { intro -> setHeaderDescription(intro) })
        viewModel.valueUserDesc.observe(this, { subtitle -> setHeaderSubtitle(subtitle) })
        viewModel.sex.observe(this, { sex -> setHeaderCount(sex) })
        viewModel.tagText.observe(this, { tag -> setHeaderSummary(tag) })
        viewModel.following.observe(this, { count -> setHeaderCounter(count) })
        viewModel.follower.observe(this, { statusCount -> setHeaderStatus(statusCount) })
        viewModel.likeCount.observe(this, { count -> setHeaderBadgeCount(count) })
        viewModel.recommendUsers.observe(this, { users -> setHeaderRecommend(users) })
        viewModel.moreRecommendUsers.observe(this, { recommend -> updateRecommendHeader(recommend) })
    }

    /**
     * Caches the detail for the follow, block and share logic and ends any pull-refresh spinner.
     */
    private fun updateUserDetail(detail: UserDetail?) {
        userDetailHeaderView.setUserDetail(detail)
        userDetail = detail
        refreshLayout.isRefreshing = false
    }

    /**
     * Only status 400001 closes the page, showing the error's message; every error stops the
     * spinner.
     */
    private fun onLoadError(error: BCYNetError?) {
        if (error != null && error.status == 400001) {
            finish()
            MyToast.show(error.message)
        }
        refreshLayout.isRefreshing = false
    }

    /**
     * Besides the header, this records the blocked code that updateFollowState reads, and it
     * replaces the drag callback so that it uses the latest status.
     */
    private fun updateHeaderState(status: BlockStatus) {
        followStatusCode = status.blocked
        userDetailHeaderView.setBlockState(status.blocked)
        val behavior = (headerLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
        // The header can't be dragged while either side has blocked the other
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return !(status.blocked == 1 || status.blockedByUser == 1)
            }
        })
    }

    /**
     * An empty or null banner shows the bundled default drawable, unless the tag shows that the
     * default is already on the view; a non-empty banner is loaded as given.
     */
    private fun loadBackground(banner: String?) {
        if (TextUtils.isEmpty(banner)) {
            if (TextUtils2.notNullEqual(userBg.tag as? String, USER_BG_TAG)) {
                return
            }

            userBg.tag = USER_BG_TAG
            XImageLoader.getInstance().displayImage(R.drawable.user_detail_background, userBg, bgImageOptions)
        } else {
            XImageLoader.getInstance().displayImage(banner, userBg, bgImageOptions)
        }
    }

    private fun setUserName(name: String?) {
        userDetailHeaderView.setUserName(name)
        topUserNameTv.text = name
    }

    private fun setUserAvatar(avatarUrl: String?) {
        userDetailHeaderView.setAvatarUrl(avatarUrl)
        topAvatarView.setAvatarUrl(avatarUrl)
    }

    /**
     * The top badge uses the extra of the first right that is active and has type 20; when there
     * is no such right, the uri is null or empty and the badge is hidden.
     */
    private fun setBadge(rights: List<CyxRight>?) {
        val uri = rights?.firstOrNull { it.isActive() && it.type == 20 }?.extra
        userDetailHeaderView.setRights(rights)
        AvatarRightsHelper.showPendant(topAvatarView, rights)
        topBadgeView.visibility = if (TextUtils.isEmpty(uri)) View.GONE else View.VISIBLE
        XImageLoader.getInstance().displayImage(uri, topBadgeView)
    }

    /**
     * Any blocked code other than 0, or none yet, marks the page blocked regardless of status.
     * With code 0, "havefollow" and "eachfollow" show the message button, and the three
     * not-following states show follow. Other statuses only reach the header, and the block state
     * is refreshed in every case.
     */
    private fun updateFollowState(status: String?) {
        userDetailHeaderView.setFollowState(status)
        if (followStatusCode == null || followStatusCode != 0) {
            markBlocked()
            userDetail?.followstate = "stranger"
        } else when (status) {
            "havefollow" -> {
                userDetailHeaderView.showFollowingState()
                markFollowed()
            }
            "eachfollow" -> {
                userDetailHeaderView.showEachFollowState()
                markEachFollow()
            }
            "followed", "unfollow", "stranger" -> {
                userDetailHeaderView.showFollowState()
                markNotFollowed()
            }
        }
        refreshBlockState()
    }

    private fun setHeaderDescription(desc: String?) {
        userDetailHeaderView.setIntro(desc)
    }

    private fun setHeaderSubtitle(subtitle: String?) {
        userDetailHeaderView.setDescription(subtitle)
    }

    private fun setHeaderCount(count: Int?) {
        userDetailHeaderView.setSex(count)
    }

    private fun setHeaderSummary(summary: SpannableStringBuilder?) {
        userDetailHeaderView.setTagsText(summary)
    }

    private fun setHeaderCounter(counter: Int?) {
        userDetailHeaderView.setFollowsCount(counter)
    }

    private fun setHeaderStatus(status: Int?) {
        userDetailHeaderView.setFansCount(status)
    }

    private fun setHeaderBadgeCount(badgeCount: Int?) {
        userDetailHeaderView.setLikesCount(badgeCount)
    }

    private fun setHeaderRecommend(users: List<RecommendUser>?) {
        userDetailHeaderView.setRecommendUsers(users)
        showRecommendList(users)
    }

    private fun updateRecommendHeader(users: List<RecommendUser>?) {
        userDetailHeaderView.setRecommendUsers(users)
        userDetailHeaderView.showRecommendUsers(users, recommendSource)
    }

    /**
     * Pushes the toolbar content below the status bar; the header info layout is pulled up by the
     * same amount after its first layout pass, because it is posted to the view.
     */
    private fun setupToolbarPadding() {
        val statusBarHeight = UIUtils.getFringeStatusBarHeight(this)
        toolbarContainer.setPadding(0, statusBarHeight, 0, 0)
        val headerInfoLayout: ConstraintLayout = findViewById(R.id.user_header_info_layout)
        headerInfoLayout.post {
            headerInfoLayout.setPadding(0, -statusBarHeight, 0, 0)
        }
    }

    /**
     * The annotation asks for the login checkpoint with force set. With the new IM enabled, the
     * detail becomes the conversation sender; otherwise the old editor opens with the uid and
     * name, which are null while no detail is loaded.
     */
    @Checkpoint(force = true, value = "login")
    private fun goPrivateMessage() {
        if (CMC.getService(IMessageService::class.java).isNewIMEnable()) {
            val sender = MessageUserInfo.covertToMsgModel(
                userDetail
            )
            CMC.getService(IMessageService::class.java).goConversationDetail(this, sender)
            EventLogger.log(this, Event.create("send_letter"))
        } else {
            val pm = PrivateMessage()
            pm.uid = userDetail?.uid
            pm.uname = userDetail?.uname
            EditPrivateMessageActivity.start(this, pm, "new")
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
        }
    }

    /**
     * These mark methods set button visibility directly; the next scroll offset change recomputes
     * it through updateTopButtonsVisibility.
     */
    private fun markFollowed() {
        userDetail?.followstate = "havefollow"
        topFollowBtn.visibility = View.GONE
        topMessageBtn.visibility = View.VISIBLE
    }

    /**
     * Normalizes every not-following state to "stranger", so the follow button click takes the
     * follow branch.
     */
    private fun markNotFollowed() {
        userDetail?.followstate = "stranger"
        topFollowBtn.text = getString(R.string.follow)
        topFollowBtn.visibility = View.VISIBLE
        topMessageBtn.visibility = View.GONE
    }

    private fun markEachFollow() {
        userDetail?.followstate = "eachfollow"
        topFollowBtn.visibility = View.GONE
        topMessageBtn.visibility = View.VISIBLE
    }

    /**
     * Forces the detail into a blocked, not-following state and then hides the feeds through
     * refreshBlockState.
     */
    private fun markBlocked() {
        userDetail?.isBlocked = 1
        userDetail?.followstate = "stranger"
        userDetailHeaderView.showBlockedState()
        refreshBlockState()
    }

    /**
     * Returns to an unblocked, not-following state and re-shows the feeds.
     */
    private fun markUnblocked() {
        userDetail?.isBlocked = 0
        userDetailHeaderView.showFollowState()
        markNotFollowed()
        refreshBlockState()
    }

    /**
     * Blocked state collapses recommendations, hides the pager, disables each tab item and shows
     * the block view; the header is always expanded afterwards. When isBlocked and isBlockedByUser
     * are both 1, the text for this user's own block wins.
     */
    private fun refreshBlockState() {
        val blocked = userDetail?.isBlockedState() ?: false
        if (blocked) {
            userDetailHeaderView.collapseRecommend()
        }
        if (userDetail != null && userDetail?.isBlockedByUser == 1) {
            userDetailHeaderView.setFollowButtonsVisible(false)
            userDetailHeaderView.setFocusIconVisible(false)
        }
        viewPager.visibility = if (blocked) View.GONE else View.VISIBLE
        fragmentList.forEachIndexed { index, _ ->
            tabLayout.getTabItem(index).getItemView().isEnabled = !blocked
        }
        userDetailBlockView.visibility = if (blocked) View.VISIBLE else View.GONE
        if (blocked) {
            showBlockView()
        }
        headerLayout.setExpanded(true)
        if (userDetail != null && userDetail?.isBlocked == 1) {
            tvUserDetailBlock.text = getString(R.string.user_detail_block)
        } else if (userDetail != null && userDetail?.isBlockedByUser == 1) {
            tvUserDetailBlock.text = getString(R.string.user_detail_blocked)
        }
    }

    /**
     * Posted so that top and measuredHeight are known after layout. For example, screen 2000 with
     * top 800 leaves 1200; at density 3 the icon takes 276 (3 * 92 + 0.5, truncated), leaving 924;
     * with text 60 tall the icon's top margin is 462 - 30 = 432.
     */
    private fun showBlockView() {
        userDetailBlockView.post {
            val top = userDetailBlockView.top
            val screenHeight = UIUtils.getScreenHeight(this)
            val visibleHeight = screenHeight - top
            val textHeight = tvUserDetailBlock.measuredHeight

            val iconHeight = (App.context().resources.displayMetrics.density * 92 + 0.5f).toInt()
            val remainingHeight = visibleHeight - iconHeight
            val blockImageVerticalSpace = remainingHeight / 2 - textHeight / 2

            val iconParams = blockUserIcon.layoutParams as? LinearLayout.LayoutParams
            iconParams?.topMargin = blockImageVerticalSpace
            blockUserIcon.layoutParams = iconParams

            // Bottom margin fills the space from the text's bottom to the screen bottom.
            val blockTextBottomSpace = screenHeight - tvUserDetailBlock.bottom
            (tvUserDetailBlock.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = blockTextBottomSpace
        }
    }

    /**
     * A null platform means preview instead of share. The first call shows a wait dialog, renders
     * the id card fragment and waits for its image; an empty path, or a finishing activity, only
     * dismisses the dialog. Later calls reuse the cached path directly.
     */
    private fun shareIdCardToPlatform(plat: SharePlatforms.Plat?) {
        if (TextUtils.isEmpty(sharePath)) {
            val dialog: CancelDialog = CancelDialog.CancelDialogBuilder(this).setMessage(getString(R.string.please_wait)).create()
            dialog.showSafely()

            showIdCardFragment()
            idCardFragment?.requestImage { localPath ->
                dialog.safeDismiss()
                if (!TextUtils.isEmpty(localPath) && !isFinishing) {
                    // The fragment is removed once it has produced its file, but the reference is
                    // kept for shareBitmap's data.
                    supportFragmentManager.beginTransaction().remove(idCardFragment!!).commitAllowingStateLoss()
                    sharePath = localPath
                    plat?.let { shareImageToPlatform(localPath!!, it) } ?: showIdCardPreview(localPath!!)
                }
            }
        } else {
            plat?.let { shareImageToPlatform(sharePath!!, it) } ?: showIdCardPreview(sharePath!!)
        }
    }

    /**
     * A missing container or a finishing activity reports the problem and adds nothing. commitNow
     * attaches the fragment synchronously, so the caller's requestImage runs on an attached
     * fragment.
     */
    private fun showIdCardFragment() {
        if (findViewById<View>(R.id.id_card_container) == null || isFinishing) {
            ErrorLogger.report("Null container!!!")
            return
        }

        if (idCardFragment != null) {
            return
        }
        idCardFragment = PersonStatFragment()
        idCardFragment?.setData(userDetail)
        supportFragmentManager.beginTransaction().replace(R.id.id_card_container, idCardFragment!!).commitNowAllowingStateLoss()
    }

    /**
     * The stub's parent acts as an overlay that stays visible while the share menu is open and is
     * hidden on dismiss. The menu stays open after a click and shares the same file to each
     * platform picked.
     */
    private fun showIdCardPreview(sharePath: String) {
        if (previewIdCardImage == null) {
            val previewIdCardLayout = previewIdCardStub.inflate()
            previewIdCardImage = previewIdCardLayout.findViewById(R.id.preview_id_card)
        }
        val overlay = previewIdCardImage?.parent as View
        overlay.visibility = View.VISIBLE

        val targetWidth = UIUtils.dip2px(309, context)
        previewIdCardImage?.layoutParams?.width = targetWidth

        XImageLoader.getInstance().displayImage(File(sharePath), previewIdCardImage, null)

        BottomMenuBuilder.create(this)
            .setDismissOnClick(false)
            .setOnItemClickListener(object : SharePlatformClickHandler() {
                override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                    shareImageToPlatform(sharePath, platform)
                    return true
                }
            })
            .setOnDismissListener { overlay.visibility = View.GONE }
            .addItems(ShareMenuBuilder.create(this).build())
            .show(ShareTrackHandler(this))
    }

    /**
     * Composes the share image on the io scheduler and delivers it on the main thread; a null
     * bitmap becomes an error that is only logged, so no share happens.
     */
    private fun shareImageToPlatform(sharePath: String, plat: SharePlatforms.Plat) {
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            val width = UIUtils.dip2px(27, this)
            val maxWidth = UIUtils.dip2px(24, this)

            val bitmap = StatsImageBuilder.createShareImage(
                R.drawable.bg_share_stats,
                sharePath,
                width,
                maxWidth
            )

            if (bitmap != null) {
                emitter.onNext(bitmap)
            } else {
                emitter.onError(Throwable("null bitmap!"))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ shareBitmap(plat, it) }, { throwable ->
            Logger.e(TAG, "shareIdCardToPlatform " + throwable.message)
        })
    }

    /**
     * The share data comes from the id card fragment, not from userDetail; the fallback is an
     * image share built with WEIBO parameters for the same bitmap.
     */
    private fun shareBitmap(plat: SharePlatforms.Plat, bitmap: Bitmap) {
        val detail = idCardFragment?.getData() as UserDetail
        val params: IShareParam = ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, plat)

        ShareAssist.with(this).with(params)
            .fallback(
                ShareFallbackBuilder.buildImage(
                    this, plat,
                    ShareParamFactory.UserShareFactory.createUserShareParam(detail, bitmap, SharePlatforms.WEIBO)
                )
            )
            .platform(plat).share()
    }

    /**
     * Loads only when nothing is cached; the loaded list then reaches showRecommendList through
     * the recommendUsers observer.
     */
    private fun recommendUsersOrLoad() {
        val recommend = recommendUsers
        if (recommend.isNullOrEmpty()) {
            viewModel.loadRecommendUsers(userIdNum)
        } else {
            showRecommendList(recommend)
        }
    }

    /**
     * Caches the list only if none is cached yet. An empty or null list shows a toast; otherwise
     * at most the first three are shown. For example, 5 users become subList(0, 3), and three
     * impression events are logged.
     */
    private fun showRecommendList(recommendList: List<RecommendUser>?) {
        if (recommendUsers == null) {
            recommendUsers = recommendList
        }
        when {
            recommendList.isNullOrEmpty() -> {
                MyToast.show(getString(R.string.no_more_recommend_user))
            }
            else -> {
                if (recommendAdapter == null) {
                    recommendAdapter = RecommendUserSheet(
                        this,
                        "user_profile",
                        null,
                        uid,
                        this
                    )
                }
                val finalList = if (recommendList.size > 3)
                    recommendList.subList(0, 3)
                else
                    recommendList

                recommendAdapter?.onRecommendLoaded(finalList)
                trackRecommendSwitch("down", "on", "auto")
                trackRecommendImpression(finalList, "down")
            }
        }
    }

    /**
     * Maps the arguments onto the event params: initiator to recommend_channel, channel to status,
     * and source to action_source.
     */
    private fun trackRecommendSwitch(initiator: String, channel: String, source: String) {
        EventLogger.log(
            this, Event.create("recommend_channel_switch")
                .addParams("recommend_channel", initiator)
                .addParams("status", channel)
                .addParams("action_source", source)
        )
    }

    /**
     * Logs one impression per user, with that user's request id attached as the log object.
     */
    private fun trackRecommendImpression(users: List<RecommendUser>, channel: String) {
        users.forEach { user ->
            EventLogger.log(
                this, Event.create("recommend_channel_impression")
                    .addParams("recommend_channel", channel)
                    .addParams("author_id", user.uid)
                    .addLogObj(LogPb.create().setRequestId(user.requestID))
            )
        }
    }

    /**
     * The branch page is the current fragment's subtitle, or "public" when there is none; the
     * result is also stored in currentPageInfo.
     */
    override fun getCurrentPageInfo(): PageInfo {
        val info = PageInfo.create("profile")
        info.addParams("author_id", uid)
        info.addParams("user_type", "other")
        info.setBranchPage(fragmentList.safeGet(currentPosition)?.subtitle ?: "public")
        currentPageInfo = info
        return currentPageInfo
    }

    /**
     * Events for other users are ignored. Both successful unfollow result types reset the page to
     * not-following; any other result still animates the header, collapses recommendations and
     * clears the callback's followed flag.
     */
    @Subscribe
    fun onUserUnfollowed(event: UnfollowRequest) {
        if (event.userId != uid) {
            return
        }
        userDetailHeaderView.animateToFollowState()
        if (event.unfollowState == UnfollowResType.UNFOLLOW_SUCC_FOLLOW) {
            markNotFollowed()
        } else if (event.unfollowState == UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK) {
            markNotFollowed()
        }
        userDetailHeaderView.collapseRecommend()
        profileCallback?.setFollowed(false)
    }

    /**
     * Events for other users are ignored. A plain follow or a mutual follow updates the buttons
     * and header; other results change neither. Recommendation channel 1 or 3 with the expand flag
     * shows the inline list; channel 2 or 3 with the dialog flag opens the sheet, so channel 3 can
     * do both.
     */
    @Subscribe
    fun onUserFollowed(event: FollowRequest) {
        if (event.userId != uid) {
            return
        }

        if (event.followState == FollowResType.FOLLOW_SUCC) {
            markFollowed()
            userDetailHeaderView.setFollowed(false)
        } else if (event.followState == FollowResType.FOLLOW_EACH_OTHER) {
            markEachFollow()
            userDetailHeaderView.setFollowed(true)
        }

        if (event.extraInfo?.getBoolean(KEY_EXPAND_RECOMMEND_LAYOUT) == true) {
            if (userDetail?.recommendChannel == 1) {
                showRecommendUsers("auto")
            } else if (userDetail?.recommendChannel == 3) {
                showRecommendUsers("auto")
            }
        }
        if (userDetail?.recommendChannel == 2 || userDetail?.recommendChannel == 3) {
            if (event.extraInfo?.getBoolean(KEY_SHOW_RECOMMEND_DIALOG) == true) {
                recommendUsersOrLoad()
            }
        }
        profileCallback?.setFollowed(true)
    }

    /**
     * Marks the page blocked at once, then reloads so the server state replaces the local one.
     */
    @Subscribe
    fun onUserBlocked(event: UserIdRequest) {
        if (event.userId == uid) {
            markBlocked()
            headerLayout.requestLayout()
            refreshUserData()
        }
    }

    /**
     * Restores the unblocked look at once and reloads to pick up the server state.
     */
    @Subscribe
    fun onUserUnblocked(event: ProfileIdRequest) {
        if (event.userId == uid) {
            markUnblocked()
            headerLayout.requestLayout()
            refreshUserData()
        }
    }

    /**
     * Does nothing while the inline list is already expanded. With no cached users, it stores the
     * source and loads; the result reaches updateRecommendHeader through the moreRecommendUsers
     * observer.
     */
    private fun showRecommendUsers(source: String? = null) {
        if (userDetailHeaderView.isRecommendExpanded()) {
            return
        }
        if (recommendUsers.isNullOrEmpty()) {
            recommendSource = source
            viewModel.loadMoreRecommendUsers(userIdNum)
        } else {
            userDetailHeaderView.showRecommendUsers(recommendUsers, source)
        }
    }

    /**
     * Event key for entering this page; getCurrentPageInfo supplies the page details.
     */
    override fun enterEventKey(): String {
        return "enter_profile"
    }
}
